/*
 * Wraps a native emoji mapper addressed by a long pointer and feeds it data on the constructing
 * thread. Loading first registers the emoji the device can show, then passes each line of the
 * emoji-to-words mapping to the native side. At the same time it fills two Java sets of words
 * marked in those lines. getEmojiSuggestions copies the input and previous words into fixed
 * arrays, calls native code that writes results into 48-int rows, and turns each row into a
 * SuggestedEmojiInfo. The ready flag, guarded by stateLock, keeps queries out during loading and
 * after close, and close or finalize frees the pointer once.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.quadeno.inputmethod.labankey.utils.EmojiCompatChecker;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.labankey.report.Crashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class EmojiMapper{
    private long nativeMapperPtr;

    private final int[] inputCodePoints = new int[48];
    /**
     * Filled by PrevWordsInfo.outputToArray on every query, together with prevWordFlags.
     */
    private final int[][] prevWordCodePoints = new int[7][];
    private final boolean[] prevWordFlags = new boolean[7];
    /**
     * A single-element output slot, in which the native call stores how many suggestion rows it
     * wrote.
     */
    private final int[] suggestionCount = new int[1];
    /**
     * Together with the text and extra buffers, suggestion i occupies ints i*48 to i*48+47, ending
     * at the first zero. For example, row 2 starts at index 96.
     */
    private final int[] suggestionWordBuffer = new int[864];
    private final int[] suggestionTextBuffer = new int[864];
    private final int[] suggestionExtraBuffer = new int[864];
    /**
     * One score and two flags per suggestion index, matching the rows of the word buffer.
     */
    private final int[] suggestionScores = new int[18];
    private final boolean[] suggestionFlagsPrimary = new boolean[18];  // first flag
    private final boolean[] suggestionFlagsSecondary = new boolean[18]; // second flag

    /**
     * stateLock guards ready and the clearing of the pointer in close. nativeLock covers pointer
     * creation and the whole reload.
     */
    private final Object stateLock = new Object();
    private final Object nativeLock = new Object();
    private boolean ready;

    /**
     * Holds the lower-cased words whose mapping line is marked 'T' in the first property
     * character, plus their accent-stripped forms.
     */
    private final HashSet emojiWords;
    private final HashSet strictEmojiWords;
    private final SharedPreferences preferences;

    /**
     * The mapper is created before loadEmojiData because every native load call needs its pointer.
     * The load runs on the calling thread, so construction lasts until all files are read.
     */
    public EmojiMapper(Context context) {
        ready = false;
        emojiWords = new HashSet();
        strictEmojiWords = new HashSet();

        synchronized (nativeLock) {
            nativeMapperPtr = createEmojiMapperNative();
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        context.getFilesDir().getAbsolutePath();
        loadEmojiData(context);
    }

    /**
     * Loads the supported emoji lists and the emoji-to-word mappings into the native mapper.
     */
    void loadEmojiData(Context context) {
        // Cleared first so that getEmojiSuggestions returns null for the whole reload rather than
        // querying half-loaded data.
        synchronized (stateLock) {
            ready = false;
        }

        synchronized (nativeLock) {
            // clear previous emoji data
            resetAllEmojiDataNative(nativeMapperPtr);

            Resources res = context.getResources();
            // From API 23, raw text files are read one emoji per line and kept only if
            // EmojiCompatChecker reports them supported. Older versions parse every entry of the
            // string arrays with CodesArrayParser.b and run no support check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    for (int emoijResource : EMOJI_RAW_RESOURCE_IDS) {
                        InputStream is = context.getResources().openRawResource(emoijResource);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        String emoji = reader.readLine();
                        while (emoji != null) {
                            if (EmojiCompatChecker.isEmojiSupported(emoji)) {
                                int[] codePoints = StringUtils.toCodePointArray(emoji);
                                // A two-code-point emoji ending in 0xFE0F is registered twice:
                                // once as its first code point alone and once in full.
                                if (codePoints.length == 2 && codePoints[codePoints.length - 1] == 0xFE0F) {
                                    //If the emojis has 2 codepoints and the last one is 0xFE0F
                                    int[] tempCodePointArr = new int [1];
                                    tempCodePointArr[0] = codePoints[0];
                                    addEmojiSupportedNative(nativeMapperPtr, tempCodePointArr);
                                }
                                addEmojiSupportedNative(nativeMapperPtr, codePoints);
                            }
                            emoji = reader.readLine();
                        }
                        is.close();
                        reader.close();
                    }
                } catch (final Exception e) {
                    // One exception ends the reading of all remaining raw files, but emoji already
                    // registered stay in place.
                    Crashlytics.recordNonNetworkException(e);
                }
            } else {
                for (int emojiArrayId : EMOJI_STRING_ARRAY_IDS) {
                    String[] emojiStringArray = res.getStringArray(emojiArrayId);
                    for (String codeString : emojiStringArray) {
                        int[] codePoints = CodesArrayParser.parseCodePoints(codeString);
                        addEmojiSupportedNative(nativeMapperPtr, codePoints);
                    }
                }
            }

            BufferedReader bReader = null;
            try {
                // A downloaded mapping file, when its path exists, is used instead of the bundled
                // emoji_to_words resource.
                String filePath = DictionaryDownloadManager$Dictionary.getFilePath(context, 6);
                if (filePath != null) {
                    File file = new File(filePath);
                    if(file.exists()) {
                        FileReader fReader = new FileReader(file);
                        bReader = new BufferedReader(fReader);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Default case. Load from asset if no cached file has been later downloaded
            InputStream in = null;
            if (bReader == null) {
                in = context.getResources().openRawResource(R.raw.emoji_to_words);
                InputStreamReader inStream = new InputStreamReader(in);
                bReader = new BufferedReader(inStream);
            }

            // Both sets are rebuilt from scratch on each load, so words from an earlier load do
            // not survive.
            emojiWords.clear();
            strictEmojiWords.clear();
            try {
                String line = bReader.readLine();
                while (line != null) {
                    int[] codePoints = new int[line.length()]; //Need to do this in the loop as line variable keep changing
                    try {
                        // Lines are expected as fields separated by " : ", with the word first and
                        // the property flags third. Properties "TT" put the word and its
                        // accent-stripped form in both sets, "TF" puts them only in emojiWords,
                        // and a first character other than 'T' puts them in neither.
                        String[] a_line = line.split(" : ");
                        String methodProperties = a_line[2].trim();
                        String emojiword = a_line[0].trim().toLowerCase();

                        //If methodProperties has at least 1, its the emoji we need to take into account when scoring
                        if (methodProperties.charAt(0) == 'T') {
                            emojiWords.add(emojiword);
                            String removedAccentWord = LabanKeyUtils.removeAccents(emojiword);
                            emojiWords.add(removedAccentWord);
                            if (methodProperties.charAt(1) == 'T') {
                                //If the second is T, We need it in strictmode
                                strictEmojiWords.add(emojiword);
                                strictEmojiWords.add(removedAccentWord);
                            }
                        }
                    } catch (Exception e) {}
                    StringUtils.copyCodePoints(codePoints, line, line.length(), false);
                    addEmojiInfoNative(nativeMapperPtr, codePoints);
                    line = bReader.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bReader.close();
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs only after every mapping line has gone to addEmojiInfoNative, with the
            // supported list registered earlier under the same lock.
            clearEmojiSupportedDataNative(nativeMapperPtr);
        }

        synchronized (stateLock) {
            ready = true;
        }
    }

    /**
     * Inputs longer than 48 characters are not passed to the native mapper.
     *
     * @return list suggestions, or null when there are none
     */
    public final ArrayList getEmojiSuggestions(String inputStr, PrevWordsInfo prevWordsInfo, ArrayList prevWordList, ArrayList prevSpaceCountList) {
        boolean isReadyBuffer;
        synchronized (stateLock) {
            // The flag is read under the lock, but the call itself happens later and is checked
            // again before it runs.
            isReadyBuffer = ready;
        }
        if (!isReadyBuffer) {
            return null;
        }

        //prepare inputCodePoints
        int inputLen = inputStr.length();
        int inputStrLen = 0;
        // copyCodePoints returns the number of code points written, and that count is what the
        // native call receives. For longer input it stays 0.
        if (inputLen <= 48) {
            inputStrLen = StringUtils.copyCodePoints(this.inputCodePoints, inputStr, inputLen, true);
        }

        prevWordsInfo.outputToArray(prevWordCodePoints, prevWordFlags);

        int[][] extraInfo = new int[prevWordList.size()][];
        // Both lists are indexed by the same i, with the loop bound set by prevWordList, so
        // prevSpaceCountList must hold at least as many entries.
        int[] spaceCounts = new int[prevSpaceCountList.size()];

        for(int i = 0; i < prevWordList.size(); i++) {
            extraInfo[i] = StringUtils.toCodePointArray(((CharSequence)prevWordList.get(i)).toString());

            CharSequence tempSpaceCount = (CharSequence)prevSpaceCountList.get(i);
            // An empty entry counts as 0. Otherwise the count is the number of space characters
            // plus one, so a two-space string gives 3 and a single letter gives 1.
            if (tempSpaceCount.length() == 0) {
                spaceCounts[i] = 0;
            }
            else {
                int tempLen = 0;
                for (int j = 0; j < tempSpaceCount.length(); j++) {
                    if (tempSpaceCount.charAt(j) == 32) { //char ' ' is 32
                        tempLen++;
                    }
                }
                spaceCounts[i] = tempLen+1;
            }
        }

        boolean added;
        synchronized (stateLock) {
            // ready and the pointer are checked again here because close may have run since the
            // snapshot. In that case null is returned and the native call is skipped.
            if (ready != false && nativeMapperPtr != 0L) {
                getEmoijSuggestionsNative(inputCodePoints, inputStrLen, prevWordCodePoints, extraInfo, spaceCounts, prevWordFlags, suggestionCount,
                        suggestionWordBuffer, suggestionScores, suggestionTextBuffer, suggestionExtraBuffer, suggestionFlagsPrimary, suggestionFlagsSecondary, nativeMapperPtr);
                added = true;
            } else {
                added = false;
            }
        }

        if (!added) {
            return null;
        }
        //suggestionWordBuffer holds up to 18 entries of 48 code points each
        if (suggestionWordBuffer.length == 0) {
            return null;
        }

        int suggestionsSize = suggestionCount[0];
        if (suggestionsSize == 0) {
            return null;
        }

        //process the suggestionWordBuffer, put the the word suggestion in
        ArrayList<SuggestedWords.SuggestedEmojiInfo> suggestedEmojiList = new ArrayList<>(suggestionsSize);
        // The shared buffers are overwritten on the next query, so each row is copied into new
        // String objects here.
        for (int i = 0; i < suggestionsSize; i++) {
            int startIndex = i * 48;

            int emojiWordLen = 0;
            while (emojiWordLen < 48 && suggestionWordBuffer[startIndex+emojiWordLen] != 0) {
                emojiWordLen++;
            }
            int emojiInfoLen = 0;
            while (emojiInfoLen < 48 && suggestionTextBuffer[startIndex+emojiInfoLen] != 0) {
                emojiInfoLen++;
            }
            int debugLen = 0;
            while (debugLen < 48 && suggestionExtraBuffer[startIndex+debugLen] != 0) {
                debugLen++;
            }
            // Rows with an empty word are skipped, as are words EmojiCompatChecker rejects, so the
            // list can be shorter than the count or even empty, but not null.
            if (emojiWordLen > 0) {
                String emojiWord = new String(suggestionWordBuffer, startIndex, emojiWordLen);

                // Do not display if emoji is not supported
                if (!EmojiCompatChecker.isEmojiSupported(emojiWord)) {
                    continue;
                }
                String emojiInfo = new String(suggestionTextBuffer, startIndex, emojiInfoLen);
                boolean hasDoubleDot;
                // Only text longer than two characters is checked. For example, "abc.." becomes
                // "abc" with the flag true, while ".." alone stays as it is with the flag false.
                if (emojiInfo.length() <= 2 || !emojiInfo.endsWith("..")) {
                    hasDoubleDot = false;
                } else {
                    hasDoubleDot = true;
                }
                //true parameter indicates that the emoji has double dots at the end of it
                if (hasDoubleDot) {
                    emojiInfo = emojiInfo.substring(0, emojiInfo.length() - 2);
                }

                String emojiDebug = new String(suggestionExtraBuffer, startIndex, debugLen);
                suggestedEmojiList.add(new SuggestedWords.SuggestedEmojiInfo(emojiWord, emojiWordLen, suggestionScores[i], emojiInfo, emojiDebug,
                        8, null, 0, 0, 0, 0,
                        suggestionFlagsPrimary[i], suggestionFlagsSecondary[i], 1, hasDoubleDot));
            }
        }

        return suggestedEmojiList;
    }

    public final boolean isReady() {
        return ready;
    }

    /**
     * The pointer is taken and zeroed under stateLock and freed outside it. A second close, or a
     * later finalize, then sees 0 and frees nothing.
     */
    public final synchronized void close() {
        long nativePointer;
        synchronized (stateLock) {
            nativePointer = nativeMapperPtr;
            ready = false;
            nativeMapperPtr = 0;
        }
        if (nativePointer != 0) {
            removeMapperNative(nativePointer);
        }
    }


    /**
     * Looks at the first suggestion only, lower-cased and accent-stripped. Because both the
     * original and stripped forms were stored at load time, this matches either spelling.
     */
    public final boolean isEmojiWord(SuggestedWords suggestion){
        String word = suggestion.getInfo(0).word.toLowerCase();
        String removedAccentWord = LabanKeyUtils.removeAccents(word);
        return emojiWords.contains(removedAccentWord);
    }

    /**
     * The first suggestion is lower-cased and accent-stripped before lookup, matching how the
     * stored words were lower-cased when loaded.
     */
    public final boolean isStrictEmojiWord(SuggestedWords suggestion){
        String word = suggestion.getInfo(0).word.toLowerCase();
        String removedAccentWord = LabanKeyUtils.removeAccents(word);
        return strictEmojiWords.contains(removedAccentWord);
    }

    @Override
    protected final void finalize() throws Throwable {
        long nativePointer = nativeMapperPtr;
        if (nativePointer != 0) { //forgot to close emoji mapper before GC. Try deleting C++ pointer anyway
            removeMapperNative(nativePointer);
        }
        super.finalize();
    }

    /**
     * Asks the native layer to write the emoji timestamps to file, at most once an hour.
     */
    public final void updateFlushTimestamp() {
        // If the last flush was 90 minutes ago, then 5,400,000 ms is more than one hour, so the
        // write runs. At 30 minutes nothing happens. A missing key always triggers a write.
        long now = System.currentTimeMillis();
        SharedPreferences sharePref = preferences;
        long last_updated;
        boolean save;
        if(sharePref.contains("last-flushed-emoji-timestamp")) {
            last_updated = sharePref.getLong("last-flushed-emoji-timestamp", 0L);
            save = false;
        }
        else {
            last_updated = 0L;
            save = true;
        }
        //Threshold of an hour (3600000 milliseconds)
        if (save || (now - last_updated) > (DateUtils.HOUR_IN_MILLIS)) {
            long now_1 = System.currentTimeMillis();
            // The new time is stored before the thread starts, so calls within the next hour skip
            // the write even while it is still running.
            preferences.edit().putLong("last-flushed-emoji-timestamp", now_1).apply();

            // The native write runs on its own thread, so the caller does not wait for it.
            Thread t = new Thread("WriteEmojiTimestamp") {
                @Override
                public void run() {
                    writeEmojiTimestampToFileNative();
                }
            };
            t.start();
        }
    }

    /* NATIVE FUNCTIONS CALLS */
    private static native void loadEmojiTimestampFromFileNative(String s);
    static native void writeEmojiTimestampToFileNative();
    private static native void resetAllEmojiDataNative(long nativePtr);

    private static native void addEmojiSupportedNative(long nativePtr, int[] codePoints);
    private static native void addEmojiInfoNative(long nativePtr, int[] codePoints);
    private static native void clearEmojiSupportedDataNative(long nativePtr);

    /**
     * All results come back through the passed arrays. The count goes in suggestionCount[0], and
     * words, texts and extras go in 48-int rows.
     */
    private static native void getEmoijSuggestionsNative(
            int[] inputCodePoints, int inputLen, int[][] prevWordCodePoints,
            int[][] prevWordsInfo, int[] prevSpaceCounts, boolean[] prevWordsType, int[] suggestionCount, int[] suggestionWordBuffer, int[] scoreBuffer,
            int[] suggestionTextBuffer, int[] suggestionExtraBuffer, boolean[] flagPrimary, boolean[] flagSecondary, long nativePointer
    );

    private static native void feedbackPickedEmojiNative(int[] emojiCandidates, final int emojiCount);

    private static native long createEmojiMapperNative();

    private static native void removeMapperNative(long nativePointer);


    /**
     * Emoji string arrays of code strings, read only below API 23.
     */
    private final static int[] EMOJI_STRING_ARRAY_IDS = {
            R.array.emoji_all,
            R.array.emoji_koala,
            R.array.emoji_country,
            R.array.emoji_objects,
            R.array.emoji_account,
            R.array.emoji_people
    };

    /**
     * Raw text files with one emoji per line, read only on API 23 and above.
     */
    private final static int[] EMOJI_RAW_RESOURCE_IDS = {
            R.raw.emoji_unicode_11_koala,
            R.raw.emoji_unicode_11_country,
            R.raw.emoji_unicode_11_account,
            R.raw.emoji_unicode_11_objects,
            R.raw.emoji_unicode_11_people,
            R.raw.emoji_unicode_11_all
    };

    /** Clears the output buffers of the last suggestion query. */
    public final void clearCache() {
        synchronized (nativeLock) {
            suggestionCount[0] = 0;
            Arrays.fill(suggestionWordBuffer, 0);
            Arrays.fill(suggestionTextBuffer, 0);
            Arrays.fill(suggestionExtraBuffer, 0);
        }
    }
}
