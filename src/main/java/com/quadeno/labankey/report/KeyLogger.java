/*
 * Collects typing telemetry in one process-wide instance: record methods bump in-memory counters
 * and lists for keystrokes, suggestions, corrections, emoji, swipe and speech sessions. flush,
 * under the shared lock, optionally reports every non-zero counter through CounterLogger,
 * StatisticUtils and Gamification, stores key correction and ASR logs in LogDb, then zeroes
 * everything, so each count is reported at most once. flushInBackground first checks whether a day
 * has passed since lastCountTime, advancing the stored time and starting the ad log task if so,
 * then hands the logger to a BackgroundTask on a new thread. initLastCountTime should run before
 * the first flushInBackground.
 */
package com.quadeno.labankey.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.work.impl.BackgroundTask;

import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.actionlog.LogDb;
import com.quadeno.labankey.report.actionlog.asr.AsrLog;
import com.quadeno.labankey.report.actionlog.asr.AsrLogSession;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.report.actionlog.keycorrection.KeyCorrectionLog;
import com.quadeno.labankey.report.actionlog.pusher.LBKeyLogPusher;
import com.quadeno.labankey.report.adlog.AdLogUtils;
import com.quadeno.labankey.report.statistic.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collect info like typed words, corrected words,...
 */
public class KeyLogger {

    /**
     * Created lazily by getInstance; every caller shares this object's counters.
     */
    private static KeyLogger instance;

    /**
     * Epoch millis of the last daily stamp. It is zero until initLastCountTime or the first daily
     * roll in flushInBackground, and zero makes the first 24-hour check pass.
     */
    private long lastCountTime = 0l;

    // stroke
    private int keyStrokeCount = 0;
    private int backspaceCount = 0;
    /**
     * Sum of the seconds passed to addWordTypingTime; reported as "wt" and to
     * StatisticUtils.addWord.
     */
    private int wordTypingTime = 0;

    // suggestion
    private int sentenceGenerationCount = 0;
    private int sentenceGenUpdateCount = 0;
    /**
     * Raised by both addSentenceGenUsed and recordHistoryWord; the sum goes out as the single
     * "sgtuh" counter.
     */
    private int sentenceGenUsedCount = 0;
    private int trendingSentenceCount = 0;
    private int hashSentenceCount = 0;
    /**
     * Only fed to StatisticUtils.addSuggestionChar; it has no CounterLogger name.
     */
    private int sentenceSelectedCount = 0;
    /** Characters committed by picking a suggestion. */
    private int committedSuggestionLength = 0;
    /** Times the re-ranked suggestions were shown. */
    private int rerankShownCount = 0;

    // autocorrect
    private int correctWordCount = 0;
    private int correctRateCount = 0;

    /**
     * Of these four, ck and csk also add to StatisticUtils.addAutoCorrect alongside cw; cku and
     * cksu are counters only.
     */
    private int correctKeyCount = 0;
    private int correctKeyUndoCount = 0;
    private int correctSuggestionKeyCount = 0;
    private int correctKeySuggestionUsedCount = 0;
    /**
     * Guarded by lock. reportAll writes each entry to LogDb and reset clears the list.
     */
    private ArrayList<KeyCorrectionLog> keyCorrectionLogs = new ArrayList<>();

    // Shortcut expansions
    private int shortcutExpandCount = 0;

    private int emojiKeyCount = 0;
    private int emojiSearchCount = 0;
    private int emojiMessageUpdateCount = 0;
    private int emojiMessageCount = 0;
    private int emojiMessageMoreCount = 0;
    private int emojiMessageKbCount = 0;
    private int emojiReplaceCount = 0;
    private int emojiInsertCount = 0;
    private int emojiKeyResetCount = 0;
    private int kaomojiCount = 0;
    /**
     * Starts true and is set back to true by recordEmojiMessageUpdate and reset;
     * recordEmojiMessage uses it to split emsg from emsgmore.
     */
    private boolean awaitingEmojiMessage = true;
    /**
     * Keys are "emo_" plus a hash of the emoji's code points and variant. Each key is reported as
     * a counter of its own.
     */
    private HashMap<String, Integer> emojiCounts = new HashMap<>();

    // swipe
    private int swipeWordCount = 0;
    private int swipeSuccessWordCount = 0;
    /**
     * Includes successful swipes, because recordSwipeSuccessWord also calls recordSwipeWord.
     */
    private int swipeTotalTime = 0;
    private int swipeSuccessTotalTime = 0;
    private int swipeModiSuggestionCount = 0;
    private int swipePickEmojiCount = 0;
    private int swipeModiTypingCount = 0;
    private int swipeModiBackspaceCount = 0;
    private int swipeThenSwipeCount = 0;
    private int swipeThenTypeCount = 0;

    private int actSwipeGspotCount = 0;
    private int actSwipeDeleteCount = 0;
    private int actSwipeDismissCount = 0;
    /**
     * Not cleared by reset, so the 30-second spacing in recordSwipeGspot holds across flushes. Its
     * starting value of 0 lets the first call count.
     */
    private long lastSwipeActionTime = 0;

    /**
     * Each startAsrSession adds one session. saveAsrLogs stores their logs at flush, and reset
     * empties the list.
     */
    private ArrayList<AsrLogSession> asrSessions = new ArrayList<>();

    /**
     * Held by flush and by the key correction record methods. The other record methods update
     * fields without taking it.
     */
    private final Object lock = new Object();

    private KeyLogger() {
    }

    public static KeyLogger getInstance() {
        // Double-checked: the unlocked test skips the monitor once the instance exists, and the
        // locked retest stops two threads from each constructing one.
        if (instance == null) {
            synchronized (KeyLogger.class) {
                if (instance == null) {
                    instance = new KeyLogger();
                }
            }
        }

        return instance;
    }

    /**
     * The stored count time is kept; the report time is used when none is stored
     * @param context
     */
    public final void initLastCountTime(Context context) {
        // Fallback used only when "kb_count_time" was never written.
        long time = ReportLogUtils.getStartOfDayMillis();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        time = preferences.getLong("kb_count_time", time);
        lastCountTime = time;
    }

    public final void recordKeyStroke() {
        this.keyStrokeCount++;
    }

    public final void recordBackspace() {
        this.backspaceCount++;
    }

    /**
     * Added as given, with no range check; a negative value lowers the total.
     */
    public final void addWordTypingTime(int second) {
        wordTypingTime += second;
    }

    public final void addSentenceGenerated(int count) {
        this.sentenceGenerationCount += count;
    }

    public final void addSentenceSelected(int count) {
        this.sentenceSelectedCount += count;
    }

    public final void recordSentenceGenUpdate() {
        this.sentenceGenUpdateCount++;
    }

    public final void addSentenceGenUsed(int count) {
        this.sentenceGenUsedCount += count;
    }

    public final void addTrendingSentences(int count) {
        this.trendingSentenceCount += count;
    }

    /** A picked suggestion committed this many characters. */
    public final void recordCommittedLength(int length) {
        committedSuggestionLength += length;
    }

    /** A suggestion from the typing history was used ("sgtuh"). */
    public final void recordHistoryWord(String word) {
        // Adds exactly one to the same counter that addSentenceGenUsed adds an arbitrary count to.
        sentenceGenUsedCount++;
    }

    public final void logRerankShown() {
        rerankShownCount++;
    }

    /** "More" was opened on the emoji message suggestions ("emsgmore"). */
    public final void countEmojiMsgViewMore() {
        emojiMessageMoreCount++;
    }

    public final void recordHashSentence() {
        hashSentenceCount++;
    }

    public final void recordCorrectRate() {
        this.correctRateCount++;
    }

    public final void recordCorrectWord() {
        this.correctWordCount++;
    }

    public final void recordCorrectKey() {
        this.correctKeyCount++;
    }

    public final void recordCorrectKeyUndo() {
        this.correctKeyUndoCount++;
    }

    /**
     * May drive the count below zero. reportAll only sends cw when it is positive, so a negative
     * total is dropped at the next flush and reset.
     */
    public final void decrementCorrectWord() {
        correctWordCount--;
    }

    public final void recordCorrectSuggestionKey() {
        this.correctSuggestionKeyCount++;
    }

    public final void recordCorrectKeySuggestionUsed() {
        this.correctKeySuggestionUsedCount++;
    }

    /**
     * The list is only changed under lock, which flush also holds while reportAll iterates it. The
     * flag is false here and true in recordAutoKeyCorrection to tell the two kinds apart, and the
     * second argument is the result here but the certainty there.
     */
    public final void recordKeyCorrection(String input, String result) {
        synchronized (lock) {
            this.keyCorrectionLogs.add(new KeyCorrectionLog(input, result, false));
        }
    }

    public final void recordAutoKeyCorrection(String input, String certainty) {
        synchronized (lock) {
            this.keyCorrectionLogs.add(new KeyCorrectionLog(input, certainty, true));
        }
    }

    public final void recordShortcutExpand() {
        shortcutExpandCount++;
    }

    public final void recordKaomoji() { kaomojiCount++; }

    public final void recordEmojiKey() {
        emojiKeyCount++;
    }

    public final void recordEmojiReplace() { emojiReplaceCount++; }

    public final void recordEmojiInsert() { emojiInsertCount++; }

    public final void recordEmojiKeyReset() {
        emojiKeyResetCount++;
    }

    /**
     * Builds a counter key from the emoji: its code points in decimal, joined by commas, then the
     * variant appended with no separator. This text is hashed with LabanKeyUtils.computeHash and
     * prefixed with "emo_". For U+2764 U+FE0F with no variant the hashed text is "10084,65039";
     * with variant v it is "10084,65039v". A null emoji throws at length().
     */
    public final void recordEmojiUsed(String emoji, String variant) {
        int n = emoji.length();
        StringBuilder baseBuilder = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        // Steps by code point, so a surrogate pair counts as one value rather than two chars.
        for (int i = 0; i < n;) {
            int cp = Character.codePointAt(emoji, i);
            if (sb.length() == 0) {
                sb.append(cp);
            } else {
                sb.append(',').append(cp);
            }
            i += Character.charCount(cp);
        }
        if (!TextUtils.isEmpty(variant)) {
            sb.append(variant);
        }
        int hash = LabanKeyUtils.computeHash(sb.toString());
        String key = baseBuilder.append("emo_").append(hash).append("").toString();
        if (emojiCounts != null) {
            // The first use stores 1, and each later use of the same key adds one until reset
            // clears the map.
            if (emojiCounts.containsKey(key)) {
                int count = emojiCounts.get(key);
                emojiCounts.put(key, (count + 1));
            } else {
                emojiCounts.put(key, 1);
            }
        }
    }

    public final void recordEmojiSearch() { emojiSearchCount++; }

    /**
     * After an update, the first message counts only toward emsg; each further one before the next
     * update also counts toward emsgmore. For example, update, message, message gives emsg 2 and
     * emsgmore 1.
     */
    public final void recordEmojiMessage() {
        emojiMessageCount++;
        if (awaitingEmojiMessage) {
            awaitingEmojiMessage = false;
        } else {
            emojiMessageMoreCount++;
        }
    }

    public final void recordEmojiMessageKb() { emojiMessageKbCount++; }

    public final void recordEmojiMessageUpdate() {
        emojiMessageUpdateCount++;
        awaitingEmojiMessage = true;
    }

    public final void recordSwipeWord(int time) {
        swipeWordCount++;
        swipeTotalTime += time;
    }

    /**
     * Also calls recordSwipeWord, so one successful swipe of time 300 adds 1 and 300 to both the
     * success totals and the overall totals.
     */
    public final void recordSwipeSuccessWord(int time) {
        swipeSuccessWordCount++;
        swipeSuccessTotalTime += time;
        recordSwipeWord(time);
    }

    public final void recordSwipeModiSuggestion() {
        swipeModiSuggestionCount++;
    }

    public final void recordSwipePickEmoji() {
        swipePickEmojiCount++;
    }

    public final void recordSwipeModiTyping() {
        swipeModiTypingCount++;
    }

    public final void recordSwipeModiBackspace() {
        swipeModiBackspaceCount++;
    }

    public final void recordSwipeThenSwipe() {
        swipeThenSwipeCount++;
    }

    public final void recordSwipeThenType() {
        swipeThenTypeCount++;
    }

    /**
     * Counts at most once per 30000 ms. After a counted call at time t, calls before t + 30000 are
     * ignored and do not move the window.
     */
    public final void recordSwipeGspot() {
        long curTime = System.currentTimeMillis();
        long diff = curTime - lastSwipeActionTime;
        if (diff >= 30000) {
            actSwipeGspotCount++;
            lastSwipeActionTime = System.currentTimeMillis();
        }
    }

    public final void recordSwipeDelete() {
        actSwipeDeleteCount++;
    }

    public final void recordSwipeDismiss() {
        actSwipeDismissCount++;
    }

    /**
     * Returns the session just appended, the last in the list, for the caller to add its logs to.
     * It stays in the list until the next flush.
     */
    public final AsrLogSession startAsrSession() {
        asrSessions.add(new AsrLogSession());
        if (asrSessions.isEmpty()) startAsrSession();
        return asrSessions.get(asrSessions.size() - 1);
    }

    /**
     * Zeros every counter, clears the lists and the emoji map, and re-arms awaitingEmojiMessage;
     * lastCountTime and lastSwipeActionTime are kept. Called only from flush, under lock.
     */
    private void reset() {
        this.keyStrokeCount = 0;
        this.backspaceCount = 0;
        this.wordTypingTime = 0;

        this.sentenceGenerationCount = 0;
        this.sentenceSelectedCount = 0;
        this.committedSuggestionLength = 0;
        this.rerankShownCount = 0;
        this.sentenceGenUpdateCount = 0;
        this.sentenceGenUsedCount = 0;
        this.trendingSentenceCount = 0;
        this.hashSentenceCount = 0;

        this.correctWordCount = 0;
        this.correctRateCount = 0;
        this.correctKeyCount = 0;
        this.correctKeyUndoCount = 0;
        this.correctSuggestionKeyCount = 0;
        this.correctKeySuggestionUsedCount = 0;
        keyCorrectionLogs.clear();

        shortcutExpandCount = 0;

        this.emojiKeyCount = 0;
        this.emojiSearchCount = 0;
        this.emojiMessageUpdateCount = 0;
        this.emojiMessageCount = 0;
        this.emojiMessageMoreCount = 0;
        this.emojiMessageKbCount = 0;
        this.emojiReplaceCount = 0;
        this.emojiInsertCount = 0;
        this.emojiKeyResetCount = 0;
        this.kaomojiCount = 0;
        this.awaitingEmojiMessage = true;
        if (emojiCounts != null) {
            emojiCounts.clear();
        }

        swipeWordCount = 0;
        swipeSuccessWordCount = 0;
        swipeTotalTime = 0;
        swipeSuccessTotalTime = 0;
        swipeModiSuggestionCount = 0;
        swipePickEmojiCount = 0;
        swipeModiTypingCount = 0;
        swipeModiBackspaceCount = 0;
        swipeThenSwipeCount = 0;
        swipeThenTypeCount = 0;

        actSwipeGspotCount = 0;
        actSwipeDeleteCount = 0;
        actSwipeDismissCount = 0;

        asrSessions.clear();
    }

    /**
     * Emoji counters, each sent only when positive. emkst and emsg also go to
     * StatisticUtils.addEmoji and Gamification; emksts goes to Gamification only.
     */
    private void reportCounters(Context context, StatisticUtils statisticUtils) {
        if (kaomojiCount > 0) {
            CounterLogger.logCounter(context, kaomojiCount, "kaokst");
        }

        if (emojiKeyCount > 0) {
            CounterLogger.logCounter(context, emojiKeyCount, "emkst");
            statisticUtils.addEmoji(emojiKeyCount);
            Gamification.getInstance().addEmojiKeys(emojiKeyCount);
        }

        if (emojiSearchCount > 0) {
            CounterLogger.logCounter(context, emojiSearchCount, "emksts");
            Gamification.getInstance().addEmojiSearches(emojiSearchCount);
        }

        if (emojiMessageUpdateCount > 0) {
            CounterLogger.logCounter(context, emojiMessageUpdateCount, "emsgupdate");
        }
        if (emojiReplaceCount > 0) {
            CounterLogger.logCounter(context, emojiReplaceCount, "emoji_replace");
        }
        if (emojiInsertCount > 0) {
            CounterLogger.logCounter(context, emojiInsertCount, "emoji_insert");
        }
        if (emojiMessageCount > 0) {
            CounterLogger.logCounter(context, emojiMessageCount, "emsg");
            statisticUtils.addEmoji(emojiMessageCount);
            Gamification.getInstance().addEmojiMessages(emojiMessageCount);
        }
        if (emojiMessageMoreCount > 0) {
            CounterLogger.logCounter(context, emojiMessageMoreCount, "emsgmore");
        }
        if (emojiMessageKbCount > 0) {
            CounterLogger.logCounter(context, emojiMessageKbCount, "emsgkb");
        }

        if (emojiKeyResetCount > 0) {
            CounterLogger.logCounter(context, emojiKeyResetCount, "emkrst");
        }

        // Sends one counter per distinct emoji key, named by the key itself.
        if (emojiCounts!= null && !emojiCounts.isEmpty()) {
            for (Map.Entry<String, Integer> entry : emojiCounts.entrySet()) {
                String emoji = entry.getKey();
                int count = entry.getValue();
                CounterLogger.logCounter(context, count, emoji);
            }

        }
    }

    /**
     * Swipe counters, each sent only when positive. The successful word count also feeds
     * Gamification, and the successful time feeds StatisticUtils.addSwipe.
     */
    private void reportSwipeCounters(Context context, StatisticUtils statisticUtils) {
        if (swipeWordCount > 0) {
            CounterLogger.logCounter(context, swipeWordCount, "swipe_words");
        }

        if (swipeSuccessWordCount > 0) {
            CounterLogger.logCounter(context, swipeSuccessWordCount, "swipe_suc_words");
            Gamification.getInstance().addSwipeSuccessWords(swipeSuccessWordCount);
        }
        if (swipeTotalTime > 0) {
            CounterLogger.logCounter(context, swipeTotalTime, "swipe_times");
        }
        if (swipeSuccessTotalTime > 0) {
            CounterLogger.logCounter(context, swipeSuccessTotalTime, "swipe_suc_times");
            statisticUtils.addSwipe(swipeSuccessTotalTime);
        }

        if (swipeModiSuggestionCount > 0) {
            CounterLogger.logCounter(context, swipeModiSuggestionCount, "swipe_modi_suggestion");
        }
        if (swipePickEmojiCount > 0) {
            CounterLogger.logCounter(context, swipePickEmojiCount, "swipe_pick_emoji");
        }
        if (swipeModiTypingCount > 0) {
            CounterLogger.logCounter(context, swipeModiTypingCount, "swipe_modi_typing");
        }
        if (swipeModiBackspaceCount > 0) {
            CounterLogger.logCounter(context, swipeModiBackspaceCount, "swipe_modi_backspace");
        }
        if (swipeThenSwipeCount > 0) {
            CounterLogger.logCounter(context, swipeThenSwipeCount, "swipe_then_swipe");
        }
        if (swipeThenTypeCount > 0) {
            CounterLogger.logCounter(context, swipeThenTypeCount, "swipe_then_type");
        }
    }

    /**
     * Inserts every log of every session into LogDb, with sessions in the order they were started.
     * JSONObject.put can throw JSONException, which propagates to the catch in reportAll.
     */
    private void saveAsrLogs(Context context) throws JSONException {
        LogDb logDb = LogDb.getInstance(context);
        JSONArray asrLogArray = new JSONArray();
        for (AsrLogSession session : asrSessions) {
            for (AsrLog log : session.getLogs()) {
                logDb.insertAsrLog(log);
                JSONObject logInfo = new JSONObject();
                logInfo.put("sessionId", log.sessionId);
                logInfo.put("asrId", log.responseId);
                logInfo.put("time", log.timestamp);
                logInfo.put("connection", log.network);
                logInfo.put("action", log.event);
                // An errorCode of -1 and an empty errorMessage are left out of the JSON entry.
                if (log.errorCode != -1) logInfo.put("extra_1", log.errorCode);
                if (!TextUtils.isEmpty(log.errorMessage)) logInfo.put("extra_2",log.errorMessage);
                asrLogArray.put(logInfo);
            }
        }
    }

    /**
     * Sends each non-zero counter in a fixed order: typing, suggestions, corrections, key
     * correction logs, emoji, swipe and swipe actions, then the statistics save and the ASR logs.
     * Any exception stops the rest and is recorded unless it is a network error. flush still
     * resets afterward, so unsent counts are lost.
     */
    private void reportAll(Context context) {
        try {
            StatisticUtils statisticUtils = new StatisticUtils(context);
            if (this.keyStrokeCount > 0) {
                CounterLogger.logCounter(context, this.keyStrokeCount, "ks");
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Keeps a running keystroke total across flushes: a stored 1000 plus 50 new
                // keystrokes writes 1050.
                int oldKeyStrokeCount = preferences.getInt("USR_ST_KEY_STRK", 0);
                preferences.edit().putInt("USR_ST_KEY_STRK", (oldKeyStrokeCount + keyStrokeCount)).apply();

                statisticUtils.addKeystroke(this.keyStrokeCount);
                Gamification.getInstance().addKeystrokes(keyStrokeCount);
            }

            if (backspaceCount > 0) {
                CounterLogger.logCounter(context, backspaceCount, "bks");
            }

            if (this.wordTypingTime > 0) {
                statisticUtils.addWord(wordTypingTime);
                CounterLogger.logCounter(context, this.wordTypingTime, "wt");
            }

            // report suggestion
            if (this.sentenceGenerationCount > 0) {
                CounterLogger.logCounter(context, sentenceGenerationCount, "sgt");
                statisticUtils.addSuggestion(sentenceGenerationCount);
                Gamification.getInstance().addSuggestions(sentenceGenerationCount);
            }
            if (sentenceSelectedCount > 0) {
                statisticUtils.addSuggestionChar(sentenceSelectedCount);
            }
            if (this.sentenceGenUpdateCount > 0) {
                CounterLogger.logCounter(context, this.sentenceGenUpdateCount, "sgtupd");
            }
            if (committedSuggestionLength > 0) {
                CounterLogger.logCounter(context, committedSuggestionLength, "sgtchr");
            }
            if (rerankShownCount > 0) {
                CounterLogger.logCounter(context, rerankShownCount, "sgtrerank");
            }
            if (sentenceGenUsedCount > 0) {
                CounterLogger.logCounter(context, sentenceGenUsedCount, "sgtuh");
            }
            if (trendingSentenceCount > 0) {
                CounterLogger.logCounter(context, trendingSentenceCount, "sgttrnd");
            }
            if (hashSentenceCount > 0) {
                CounterLogger.logCounter(context, hashSentenceCount, "sgthash");
            }
            //report correct word
            if (correctWordCount > 0) {
                CounterLogger.logCounter(context, correctWordCount, "cw");
                statisticUtils.addAutoCorrect(correctWordCount);
            }
            if (correctRateCount > 0) {
                CounterLogger.logCounter(context, correctRateCount, "cr");
            }
            if (correctKeyCount > 0) {
                CounterLogger.logCounter(context, correctKeyCount, "ck");
                statisticUtils.addAutoCorrect(correctKeyCount);
            }

            if (correctKeyUndoCount > 0) {
                CounterLogger.logCounter(context, correctKeyUndoCount, "cku");
            }

            if (this.correctSuggestionKeyCount > 0) {
                CounterLogger.logCounter(context, correctSuggestionKeyCount, "csk");
                statisticUtils.addAutoCorrect(correctSuggestionKeyCount);
            }

            if (this.correctKeySuggestionUsedCount > 0) {
                CounterLogger.logCounter(context, correctKeySuggestionUsedCount, "cksu");
            }

            if (shortcutExpandCount > 0) {
                CounterLogger.logCounter(context, shortcutExpandCount, "shc_ex");
            }

            // checkEndpoint runs once per stored entry, before its insert; an empty list skips
            // both.
            for (KeyCorrectionLog log : keyCorrectionLogs) {
                LBKeyLogPusher.checkEndpoint();
                LogDb.getInstance(context).insertKeyCorrection(log);
            }

            reportCounters(context, statisticUtils);
            reportSwipeCounters(context, statisticUtils);
            if (actSwipeGspotCount > 0) {
                CounterLogger.logCounter(context, actSwipeGspotCount, "act_swipe_gspot");
            }
            if (actSwipeDeleteCount > 0) {
                CounterLogger.logCounter(context, actSwipeDeleteCount, "act_swipe_delete");
            }
            if (actSwipeDismissCount > 0) {
                CounterLogger.logCounter(context, actSwipeDismissCount, "act_swipe_dismiss");
            }
            // Runs after every StatisticUtils add above, so this flush's figures are saved
            // together. ASR logs come after it, so a failure there leaves the statistics already
            // saved.
            statisticUtils.saveAndReset();

            saveAsrLogs(context);
        } catch (Exception ex) {
            Crashlytics.recordNonNetworkException(ex);
        }

    }

    /**
     * Holds lock across reporting and reset, so key correction records wait until both finish.
     * With syncEndPoint false nothing is reported and the counters are simply discarded.
     */
    public static void flush(KeyLogger keyLogger, boolean syncEndPoint, Context context) {
        synchronized (keyLogger.lock) {
            if (syncEndPoint) {
                keyLogger.reportAll(context);
            }

            // reset counter no matter reportAll() success or failed
            keyLogger.reset();
        }
    }

    /**
     * The daily check runs on the calling thread before the worker thread starts.
     */
    public final void flushInBackground(final Context context, final boolean syncEndPoint) {

        // get current time
        long curTime = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, and the test is strictly greater. If lastCountTime
        // is T, a call at T + 86,400,001 rolls the day and one at T + 86,400,000 does not. The new
        // stamp comes from getStartOfDayMillis, not curTime.
        if (curTime - lastCountTime > 24 * 60 * 60 * 1000L) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            long nextTime = ReportLogUtils.getStartOfDayMillis();
            preferences.edit().putLong("kb_count_time", nextTime).apply();
            lastCountTime = nextTime;

            // Started at most once per daily roll, with the current time rather than the stored
            // value.
            AdLogUtils.startAdLogTask(context, System.currentTimeMillis());
        }

        // The thread is started at once and no reference is kept, so nothing here waits for it to
        // finish.
        Thread t = new Thread(new BackgroundTask(this, syncEndPoint, context));
        t.setPriority(Thread.NORM_PRIORITY);
        t.start();
    }
}
