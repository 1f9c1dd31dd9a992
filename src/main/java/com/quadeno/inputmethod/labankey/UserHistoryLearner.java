package com.quadeno.inputmethod.labankey;

import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.SpacingAndPunctuations;
import com.quadeno.inputmethod.labankey.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UserHistoryLearner class record keyboard text typed by user and pass them for learning to
 * UserHistoryDictionary.
 */
public class UserHistoryLearner {
    private Dictionary mainDictionary;

    private UserHistoryDictionary userHistoryDictionary;
    private RichInputConnection inputConnection;

    private final LinkedList wordHistory = new LinkedList();
    private final SpacingAndPunctuations spacingAndPunctuations;
    private final StringBuilder pendingText;

    private boolean lastKeyWasDelete;
    private int skippedSeparators = 0;
    private boolean startOfBatch, separatorSeen, sentenceEnded, allowLearning;
    private boolean wordCompleted;
    private boolean wordLettersOnly;

    private static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
            "\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
            "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    private void processPendingText() {
        String pendingWord;

        int length = pendingText.length();
        StringBuilder sb = new StringBuilder();
        skippedSeparators = 0;
        boolean wordFound = false;
        for (int i = 0; i < length; ) {
            int codePoint = Character.codePointAt(pendingText, i);
            if (".?!\n".indexOf(codePoint) != -1 && wordFound) setSentenceEnded(true);
            if (codePoint == 32 || codePoint == 160) {
                if (wordFound) {
                    break;
                }
                skippedSeparators++;
            } else if (!spacingAndPunctuations.isWordSeparator(codePoint)) {
                sb.appendCodePoint(codePoint);
                wordFound = true;
            } else if (wordFound) {
                sb.appendCodePoint(codePoint);
            } else {
                skippedSeparators++;
                commitPendingWords();
            }
            i += Character.charCount(codePoint);
        }
        pendingWord = sb.toString();

        if (TextUtils.isEmpty(pendingWord)) {
            pendingText.setLength(0);
            lastKeyWasDelete = false;
            skippedSeparators = 0;
            wordCompleted = false;
            return;
        }

        boolean isEmail = false;
        String extractedEmail = null;
        // Number of characters at the start of the pending text that have been handled
        int consumedLength;
        ArrayList<String> wordsToProcess = new ArrayList<>();

        Matcher matcher = EMAIL_PATTERN.matcher(pendingWord);

        if (!matcher.find()) {
            extractedEmail = extractFirstWord(pendingWord);
            length = extractedEmail.length();
            int i = 0;
            int hashtagEndIndex = 0;
            int nextId = -1;
            for (; i < length; i++) {
                final int codePoint = extractedEmail.codePointAt(i);
                if (!Character.isLetter(codePoint)) {
                    if (i == 0 && extractedEmail.codePointAt(0) == '#') {
                        // Found a hashtag. Skip the # and keep the word
                        hashtagEndIndex = 1;
                        continue;
                    } else {
                        for (nextId = i; nextId < length; nextId++) {
                            final int codePointAfterNonLetters =
                                    extractedEmail.codePointAt(nextId);
                            if (Character.isLetter(codePointAfterNonLetters)) {
                                break;
                            }
                        }
                    }
                }

                if (wordLettersOnly) {
                    wordLettersOnly = (codePoint >= 'a' && codePoint <= 'z') || (codePoint >= 'A' && codePoint <= 'Z');
                }

                if (nextId != -1) {
                    break;
                }
            }

            if (nextId != -1) {
                extractedEmail = extractedEmail.substring(0, i);
                consumedLength = skippedSeparators + nextId;
                separatorSeen = extractedEmail.length() > 0 || !wordHistory.isEmpty();
            } else {
                consumedLength = length + skippedSeparators;
            }
            if (hashtagEndIndex != 0 && extractedEmail.length() > 1) {
                learnWord(extractedEmail);
                wordCompleted = true;
                extractedEmail = "";
            }
        } else {
            if (matcher.start() == 0) {
                do {
                    extractedEmail = pendingWord.substring(matcher.start(), matcher.end());
                    separatorSeen = wordCompleted = true;
                    wordsToProcess.add(extractedEmail);
                } while (matcher.find());
                consumedLength = pendingWord.length() + skippedSeparators;
                isEmail = true;
            } else {
                extractedEmail = extractFirstWord(pendingWord);
                consumedLength = extractedEmail.length() + skippedSeparators;
            }
        }

        skippedSeparators = 0;
        if (!TextUtils.isEmpty(extractedEmail)) {
            if (isEmail) {
                for (String word : wordsToProcess) {
                    String[] wordToLearn = {"\u0010", word};
                    learnWord(word);
                    learnWord(word);
                    userHistoryDictionary.addEntry(wordToLearn, currentTimeSeconds(),
                            mainDictionary);
                    userHistoryDictionary.addEntry(wordToLearn, currentTimeSeconds(),
                            mainDictionary);
                }
            } else {
                // Words containing ASCII digits or symbols are not added to the word history
                boolean hasSymbol = false;
                if (!TextUtils.isEmpty(extractedEmail)) {
                    int wordLength = extractedEmail.length();
                    int wordCodePoint;
                    for (int index = 0; index < wordLength; index += Character.charCount(wordCodePoint)) {
                        wordCodePoint = extractedEmail.codePointAt(index);
                        if ((33 <= wordCodePoint && wordCodePoint <= 64)
                                || (91 <= wordCodePoint && wordCodePoint <= 96)
                                || (123 <= wordCodePoint && wordCodePoint <= 126)) {
                            hasSymbol = true;
                            break;
                        }
                    }
                }
                if (hasSymbol) {
                    if (startOfBatch) {
                        boolean sentenceEndedCopy = sentenceEnded;
                        commitPendingWords();
                        if (!sentenceEndedCopy) {
                            setAllowLearning(false);
                        }
                    } else {
                        wordHistory.clear();
                        if (sentenceEnded) {
                            setAllowLearning(true);
                            setSentenceEnded(false);
                        }
                    }
                } else {
                    int timestamp = currentTimeSeconds();
                    if (!TextUtils.isEmpty(extractedEmail)
                            && (userHistoryDictionary != null)
                            && (mainDictionary != null)) {
                        if (wordCompleted) {
                            wordCompleted = false;
                            commitPendingWords();
                        }

                        wordHistory.add(extractedEmail);
                        if (wordHistory.size() >= 5) {
                            String[] priorWords = (String[]) wordHistory.toArray(new String[wordHistory.size()]);
                            if (startOfBatch) {
                                startOfBatch = false;
                                if (allowLearning) {
                                    learnWords(priorWords, timestamp);
                                    setAllowLearning(false);
                                }
                            }
                            if (sentenceEnded) {
                                setAllowLearning(true);
                                setSentenceEnded(false);
                            }
                        }

                        if (separatorSeen) {
                            commitPendingWords();
                            separatorSeen = false;
                        }
                    }
                }
            }
        }
        if (consumedLength > 0) pendingText.delete(0, consumedLength);
    }

    private String extractFirstWord(String pendingWords) {
        StringBuilder sb = new StringBuilder();
        int length = pendingWords.length();
        boolean foundWord = false;
        for (int i = 0; i < length; ) {
            int codePoint = Character.codePointAt(pendingWords, i);
            if (!spacingAndPunctuations.isWordSeparator(codePoint)) {
                if (".?!\n".indexOf(codePoint) != -1) setSentenceEnded(true);
                foundWord = true;
                sb.appendCodePoint(codePoint);
            } else if (foundWord) {
                if (codePoint != 32 && codePoint != 160) {
                    separatorSeen = true;
                    if (".?!\n".indexOf(codePoint) != -1) setSentenceEnded(true);
                }
                break;
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    private static int currentTimeSeconds() {
        return (int) TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    public UserHistoryLearner(UserHistoryDictionary userHistoryDictionary) {
        this.userHistoryDictionary = userHistoryDictionary;
        pendingText = new StringBuilder(60);
        spacingAndPunctuations = SettingsValues.getInstance().spacingAndPunctuations;
        resetLearner();
    }

    private void setAllowLearning(boolean b) {
        allowLearning = b;
    }

    private void setSentenceEnded(boolean b) {
        sentenceEnded = b;
    }

    private void commitPendingWords() {
        LinkedList wordHistory = this.wordHistory;
        if (wordHistory.size() > 0) {
            String[] words = (String[]) wordHistory.toArray(new String[wordHistory.size()]);
            if (startOfBatch && allowLearning) {
                learnWords(words, currentTimeSeconds());
                setAllowLearning(false);
            }
            int timestamp = currentTimeSeconds();
            userHistoryDictionary.addPhrase(words,
                    timestamp, mainDictionary, wordLettersOnly);
            if (sentenceEnded) {
                setAllowLearning(true);
                setSentenceEnded(false);
            }
        }
        startOfBatch = true;
        wordHistory.clear();
        wordLettersOnly = true;
    }

    private void learnWords(String[] words, int timestamp) {
        LatinIME latinIme = LatinIME.getInstance();
        if (latinIme != null) {
            if (!latinIme.isContextLearningEnabled()) {
                return;
            }

            if (inputConnection.getLatinIme().getCurrentEditorInfo().isNoLearningField()) return;

            String[] wordsToPass = new String[words.length <= 5 ? words.length + 1 : 5];
            wordsToPass[0] = "\u000f";
            System.arraycopy(words, 0, wordsToPass, 1, words.length);
            userHistoryDictionary.addEntry(wordsToPass,
                    timestamp, mainDictionary);
        }
    }

    public final void onCodePointTyped(int codePoint) {
        synchronized (pendingText) {
            if (lastKeyWasDelete) {
                lastKeyWasDelete = false;
            }
            pendingText.appendCodePoint(codePoint);
            if (pendingText.length() >= 60) {
                processPendingText();
            }
        }
    }

    public final void learnWord(String word) {
        String[] wordToLearn = new String[]{word};
        userHistoryDictionary.addEntry(wordToLearn, currentTimeSeconds(), mainDictionary);
    }

    public final void onTextInput(String text) {
        if (TextUtils.isEmpty(text)) return;
        synchronized (pendingText) {
            if (lastKeyWasDelete) {
                lastKeyWasDelete = false;
                StringBuilder sb = new StringBuilder();
                StringBuilder currentPendingText = pendingText;
                int length = currentPendingText.length();
                if (length > 0) {
                    do {
                        final int codePoint = currentPendingText.codePointBefore(length);
                        if (spacingAndPunctuations.isWordSeparator(codePoint)) break;
                        sb.appendCodePoint(codePoint);
                        length -= Character.charCount(codePoint);
                    } while (length > 0);
                }
                String lastWord = sb.length() > 0 ? sb.reverse().toString() : "";

                if (!TextUtils.isEmpty(lastWord) && text.toLowerCase().startsWith(lastWord.toLowerCase())) {
                    pendingText.delete(pendingText.length() - lastWord.length(), pendingText.length());
                }
            }
            pendingText.append(text);
            if (pendingText.length() >= 60) {
                processPendingText();
            }
        }
    }

    public final void learnFromPastedText(String pastedText) {
        Matcher matcher = EMAIL_PATTERN.matcher(pastedText);
        if (!matcher.find()) return;
        String word = pastedText.substring(matcher.start(), matcher.end());
        String[] wordToLearn = new String[]{"\u0010", word};
        learnWord(word);
        learnWord(word);
        userHistoryDictionary.addEntry(wordToLearn,
                currentTimeSeconds(), mainDictionary);
        userHistoryDictionary.addEntry(wordToLearn,
                currentTimeSeconds(), mainDictionary);
    }

    public final void onBackspace() {
        synchronized (pendingText) {
            int length = pendingText.length();
            if (length <= 0) {
                return;
            }

            final int lastCodePoint = pendingText.codePointBefore(length);
            if (Character.isSupplementaryCodePoint(lastCodePoint)) {
                pendingText.delete(length - 2, length);
            } else {
                pendingText.deleteCharAt(length - 1);
            }
            lastKeyWasDelete = true;
        }
    }

    public final void onDeleteCharacters(int compLength) {
        if (compLength <= 0) {
            return;
        }

        synchronized (pendingText) {
            StringBuilder currentPendingText = pendingText;
            int length = currentPendingText.length();
            if (length <= 0) {
                if (wordHistory.size() > 0) {
                    wordHistory.removeLast();
                }
                return;
            }
            if (compLength < length) {
                currentPendingText.delete(length - compLength, length);
            } else {
                currentPendingText.setLength(0);
            }
        }
    }


    public final ArrayList getWordsBeforeCursor(int wordCount, boolean withDivider) {
        int length;
        StringBuilder pendingTextCopy;

        if (wordCount <= 0) {
            length = 0;
            pendingTextCopy = null;
        } else {
            synchronized (pendingText) {
                if (lastKeyWasDelete) {
                    StringBuilder currentPendingText = pendingText;
                    length = currentPendingText.length();

                    if (length > 0) {
                        int len = currentPendingText.length();
                        length = 0;

                        if (len > 0) {
                            int pos = len;
                            while (true) {
                                if (pos > 0) {
                                    int cp = currentPendingText.codePointBefore(pos);
                                    if (spacingAndPunctuations.isWordSeparator(cp)) {
                                        break;
                                    }
                                    pos -= Character.charCount(cp);
                                } else {
                                    break;
                                }
                            }

                            if (pos < len) {
                                final int cp = currentPendingText.codePointAt(pos);
                                if (spacingAndPunctuations.isWordSeparator(cp)) ++pos;
                                length = len - pos;
                            }
                        }

                        if (length > 0) currentPendingText.delete(currentPendingText.length() - length, currentPendingText.length());
                    }
                    lastKeyWasDelete = false;
                }

                length = pendingText.length();
                pendingTextCopy = new StringBuilder(pendingText.toString());
            }
        }

        ArrayList result = null;
        if (pendingTextCopy != null) {
            int position = length;
            final StringBuilder sb = new StringBuilder();
            result = new ArrayList();
            if (length > 0) {
                // A non-letter, non-digit code point kept only when more of the word precedes it
                int heldCodePoint = -1;

                while (true) {
                    if (position > 0) {
                        final int codePoint = pendingTextCopy.codePointBefore(position);

                        if (spacingAndPunctuations.isWordSeparator(codePoint)) {
                            String wordToLearn = sb.reverse().toString();
                            if (!TextUtils.isEmpty(wordToLearn) && TextUtils.getTrimmedLength(wordToLearn) > 0) {
                                wordToLearn = wordToLearn.trim();
                                result.add(wordToLearn);

                                if (result.size() == wordCount) break;
                            }
                            sb.setLength(0);

                            if ((codePoint == 32 || codePoint == 160)
                                    && codePoint != '\n'
                                    && heldCodePoint == -1) {
                                position -= Character.charCount(codePoint);
                                continue;
                            }
                        } else if (!spacingAndPunctuations.isSentenceSeparator(codePoint)) {
                            if (heldCodePoint != -1) {
                                sb.appendCodePoint(heldCodePoint);
                                heldCodePoint = -1;
                            }

                            if (Character.isLetterOrDigit(codePoint)) {
                                sb.appendCodePoint(codePoint);
                            } else {
                                heldCodePoint = codePoint;
                            }
                            position -= Character.charCount(codePoint);
                            continue;
                        }
                    }

                    if (position == 0 && result.size() < wordCount) {
                        String wordToLearn = sb.reverse().toString();
                        if (!TextUtils.isEmpty(wordToLearn) && TextUtils.getTrimmedLength(wordToLearn) > 0) {
                            wordToLearn = wordToLearn.trim();
                            result.add(wordToLearn);
                        }
                    }
                    break;
                }
            }
        }

        if (result == null || result.size() == 0 || result.size() < wordCount) {
            if (inputConnection != null) {
                result = inputConnection.getWordsBeforeCursor(wordCount, withDivider);
            }
        }
        return result;
    }

    public final void onDoubleSpace() {
        synchronized (pendingText) {
            int len = pendingText.length();
            if (len <= 0 || len < 3) return;
            String sub = pendingText.substring(pendingText.length() - 3);

            boolean hasLetterBefore = StringUtils.isLetter(sub.charAt(0));
            boolean space2Time = sub.codePointAt(1) == 32 && sub.codePointAt(2) == 32;
            if (hasLetterBefore && space2Time) {
                pendingText.delete(len - 2, len);
                pendingText.append(". ");
            }
        }
    }


    public final boolean hasPendingDictionaryUpdates() {
        if (mainDictionary != null) {
            CopyOnWriteArrayList dictionaries = ((DictionaryCollection) mainDictionary).dictionaries;
            for (int i = dictionaries.size() - 1; i >= 0; --i) {
                if (((ReadOnlyBinaryDictionary) dictionaries.get(i)).dictionary.hasPendingUpdates()) return true;
            }
        }
        return false;
    }

    public final void resetLearner() {
        synchronized (pendingText) {
            while (pendingText.length() > 0) {
                processPendingText();
            }
            commitPendingWords();
            lastKeyWasDelete = false;
            skippedSeparators = 0;
            wordCompleted = false;
            separatorSeen = false;
            setAllowLearning(true);
            wordLettersOnly = true;
        }
    }

    public final void discardPendingText() {
        synchronized (pendingText) {
            pendingText.setLength(0);
            lastKeyWasDelete = false;
            skippedSeparators = 0;
            wordCompleted = false;
            separatorSeen = false;
            wordLettersOnly = true;
        }
    }

    public final void onPeriodSpaceRevert() {
        synchronized (pendingText) {
            int length = pendingText.length();
            if (length <= 0 || length < 2) return;
            String subString = pendingText.substring(length - 2);
            if (". ".equals(subString)) {
                pendingText.delete(length - 2, length);
                pendingText.append("  ");
            }
        }
    }

    public final void setInputConnection(RichInputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }

    public final void setDictionary(Dictionary dictionary) {
        mainDictionary = dictionary;
    }

    public final boolean hasMainDictionary() {
        return mainDictionary != null;
    }

    /** The typed word was committed as it was: the word in the pending text is complete. */
    public final void onWordCommitted(String word) {
        synchronized (pendingText) {
            wordCompleted = true;
        }
    }

    /** A committed word was replaced by a correction: the replacement is learned. */
    public final void onWordReplaced(String word) {
        if (!TextUtils.isEmpty(word)) {
            learnWord(word);
        }
    }
}
