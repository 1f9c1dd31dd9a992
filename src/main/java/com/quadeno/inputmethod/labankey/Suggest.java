/*
 * Holds the dictionaries for one locale and answers suggestion, correction, prediction, gesture
 * and emoji queries from them. Named dictionaries live in the concurrent map under keys such as
 * "main", "history", "shortcut", "trend" and "location". Secondary, auxiliary and additional
 * dictionaries and several mappers are kept in fields. Suggest$2 and Suggest$1 fill those fields
 * on background threads, which is why many methods copy a field into a local before using it.
 * Operations on the main collection take its first read-only dictionary's lock with a 100 ms
 * tryLock: read for lookups, write for reset and close. On timeout the operation is skipped.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.util.Log;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.internal.GestureDetector;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.inputmethod.labankey.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class Suggest {
	/**
	 * This single-element weights array is passed unchanged to every dictionary query in this
	 * class.
	 */
	private static final float[] DEFAULT_WEIGHTS = { -1.0F };
	private final Locale locale;
	/**
	 * When false, dictionaries whose type is "history" are skipped in getSuggestionResults. It is
	 * true only for languages with a downloadable dictionary.
	 */
	private boolean useHistoryDictionary;
	/**
	 * Suggest$2 sets this to a DictionaryCollection. Several methods cast it to one, so it must be
	 * a collection or null.
	 */
	Dictionary mainDictionary;
	Dictionary secondaryDictionary;
	Dictionary additionalDictionary;
    /**
     * Maps dictionary names to Dictionary objects. Entries change through replaceDictionary so
     * that each displaced dictionary gets closed.
     */
    final ConcurrentHashMap dictionaries = new ConcurrentHashMap();
    Dictionary auxiliaryDictionary;
	/**
	 * Set by markEmojiResetPending. It makes resetEmojiIfNeeded start one reload and makes
	 * detachEmojiMapper refuse to hand out the mapper.
	 */
	private boolean emojiResetPending;
	BlacklistMapper blacklistMapper;
	TeencodeMapper teencodeMapper;
	LocationMapper locationMapper;
    EmojiMapper emojiMapper;
    Dictionary trendDictionary;
    Dictionary locationDictionary;

    public Suggest(Context context, Locale locale, Suggest$SuggestInitializationListener loadMainDictListener, EmojiMapper emojiMapper) {
        // result records whether a reset actually ran. Only then is onMainDictionaryReset called.
        boolean result = false;
        ReentrantReadWriteLock lock;
        // When a main collection exists, the reset runs under its write lock so no lookup holding
        // the read lock sees it closed. If the lock is not taken within 100 ms, there is no reset
        // and no callback.
        if (mainDictionary != null) {
            ReadOnlyBinaryDictionary dict = getMainReadOnlyDictionary((DictionaryCollection) mainDictionary);
            if (dict != null) {
                lock = dict.getLock();

                try {
                    result = lock.writeLock().tryLock(100L, TimeUnit.MILLISECONDS);
                    if (result) {
                        resetMainDictionary(context, locale, loadMainDictListener);
                    }
                } catch (Exception e) {
                    Log.e("Suggest", "Failed tryLock() in resetMainDict().", e);
                } finally {
                    if (result) {
                        lock.writeLock().unlock();
                    }

                }
            }
        } else {
            resetMainDictionary(context, locale, loadMainDictListener);
            result = true;
        }

        if(result) {
            loadMainDictListener.onMainDictionaryReset();
        }

        // The loader thread is already started at this point. It uses its own locale argument, not
        // this field.
        this.locale = locale;
        this.useHistoryDictionary = LabanKeyUtils.hasDownloadableDictionary(this.locale.getLanguage());
        this.emojiResetPending = false;
        this.emojiMapper = emojiMapper;
    }

	/**
	 * Queries the dictionaries under the read lock of main's first dictionary. Type "additional"
	 * asks only the secondary dictionary; any other type asks every map entry. Main's first native
	 * handle is passed as btv each time. Results are merged, sorted and truncated. They stay empty
	 * when main is not a collection, the lock times out, there are no handles, or nothing matches.
	 */
	private SuggestionResults getSuggestionResults(TaskSync taskSync, WordComposer wordComposer, LinkedList previousWords, ProximityInfo proximityInfo, SettingsValues settingsValues, int nSuggestions, String type2, boolean isCorrectionCandidate) {
        Dictionary mainDict = this.mainDictionary;
        PrevWordsInfo prevWordsInfo;
		SuggestionResults suggestionResults;
		// An empty or null context uses NO_WORDS. Otherwise each previous word's toString is
		// wrapped in order.
		if(previousWords == null || previousWords.size() == 0) {
			prevWordsInfo = PrevWordsInfo.NO_WORDS;
		} else {
			PrevWordsInfo$WordInfo nwi[] = new PrevWordsInfo$WordInfo[previousWords.size()];
			for(int info = 0; info < nwi.length; ++info) {
				nwi[info] = new PrevWordsInfo$WordInfo(previousWords.get(info).toString());
			}
			prevWordsInfo = new PrevWordsInfo(nwi);
		}

		// The beginning-of-sentence flag comes from the first entry of the previous-words info.
		suggestionResults = new SuggestionResults(locale, 18, prevWordsInfo.mPrevWordsInfo[0].mIsBeginningOfSentence);
		SettingsValuesForSuggestion sv = new SettingsValuesForSuggestion(
				settingsValues.blockOffensiveKeys, settingsValues.gestureSpaceAware, settingsValues.autoCorrectionThreshold);

		if (mainDict instanceof DictionaryCollection) {
			ReadOnlyBinaryDictionary firstDictionary = getMainReadOnlyDictionary((DictionaryCollection) mainDict);
			ArrayList suggestions = null;
			if (firstDictionary != null) {
				ReentrantReadWriteLock readWriteLock = firstDictionary.getLock();
				boolean locked = false;

				try {
					locked = readWriteLock.readLock().tryLock(100L,
							TimeUnit.MILLISECONDS);
					if (locked) {
						long[] handles = ((DictionaryCollection) mainDict).getNativeHandles();
						if (handles != null && handles.length > 0) {
							long btv = handles[0];
							if (type2.equals("additional")) {
								Dictionary secondary = this.secondaryDictionary;
								if (secondary != null) {
									suggestions = secondary.getSuggestions(taskSync, wordComposer, prevWordsInfo, proximityInfo, sv, nSuggestions, DEFAULT_WEIGHTS, settingsValues.autoCorrectionThreshold > 0, btv, secondary.type, isCorrectionCandidate);
								}
							} else {
								ConcurrentHashMap dictMap = this.dictionaries;
								for (Iterator iter = dictMap.keySet().iterator(); iter.hasNext(); ) {
									String dictName = (String) iter.next();
									Dictionary dd = (Dictionary) dictMap.get(dictName);
									// This check reads the dictionary's type field, not its map
									// key.
									if (!useHistoryDictionary && dd.type.equals("history")) {
										continue;
									}
									ArrayList sj = dd.getSuggestions(taskSync, wordComposer, prevWordsInfo, proximityInfo, sv, nSuggestions, DEFAULT_WEIGHTS, settingsValues.autoCorrectionThreshold > 0, btv, dd.type, isCorrectionCandidate);
									// The list is created lazily. If no dictionary returns
									// anything it stays null and the results stay empty.
									if (sj != null && sj.size() > 0) {
										if (suggestions == null) {
											suggestions = new ArrayList(sj.size());
										}

										suggestions.addAll(sj);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					Log.e("Suggest", "Failed tryLock() in closeNonHistoryDictionaries().", e);
				} finally {
					// Only a lock actually acquired is released. Releasing an unheld
					// ReentrantReadWriteLock read lock would throw.
					if (locked) {
						readWriteLock.readLock().unlock();
					}
				}
			}

			if (suggestions != null) {
				suggestionResults.addAll(suggestions);
				suggestionResults.sortAndTruncate();
			}
		}

		return suggestionResults;
	}

    /**
     * Asks every map dictionary with the type "non_additional", using betterResultLength as the
     * number of results. It returns null if the task was cancelled after the lookup. Each word is
     * passed through formatSuggestedWord only for special input style. The suggestions argument
     * goes to the SuggestedWords constructor as is.
     */
    private SuggestedWords getGestureSuggestedWords(TaskSync taskSync, WordComposer wordComposer, LinkedList previousWords, ProximityInfo proximityInfo, SettingsValues settingsValues, int suggestions, int betterResultLength, boolean isCorrectionCandidate) {
        SuggestionResults sr = this.getSuggestionResults(taskSync, wordComposer, previousWords, proximityInfo, settingsValues, betterResultLength, "non_additional", isCorrectionCandidate);
        ArrayList words = new ArrayList(sr);
        int size = words.size();
        boolean isSpecialInputStyle;
        synchronized(taskSync) {
           if(taskSync.isCancelled()) {
               return null;
           }

            isSpecialInputStyle = wordComposer.isSpecialInputStyle();
        }

        if(isSpecialInputStyle) {
            for(int i = 0; i < size; ++i) {
                words.set(i, formatSuggestedWord((SuggestedWords.SuggestedWordInfo)words.get(i), this.locale, isSpecialInputStyle, 0));
            }
        }

        return new SuggestedWords(words, sr, true, false, false, suggestions, 0);
    }

    /**
     * Builds the shown text from the prefix and a space (only when the prefix is non-empty), then
     * the word (capitalized when the flag is set), then one single quote per trailing count.
     * Example: prefix "new", word "york", flag false, count 1 gives "new york'".
     */
    private static SuggestedWords.SuggestedWordInfo formatSuggestedWord(SuggestedWords.SuggestedWordInfo sourceWord, Locale locale, boolean isSpecialInputStyle, int trailingSingleQuotesCount) {
        StringBuilder sb = new StringBuilder(sourceWord.word.length());
        String raw_word = sourceWord.prefix;
        if (!raw_word.isEmpty()) {
            sb.append(raw_word).append(" ");
        }
        if(isSpecialInputStyle) {
            sb.append(StringUtils.capitalize(sourceWord.word, locale, true));
        } else {
            sb.append(sourceWord.word);
        }

        for(int i = trailingSingleQuotesCount - 1; i >= 0; --i) {
            sb.appendCodePoint(39);
        }

        return sourceWord.withWord(sb.toString());
    }

    /**
     * Closing runs under the write lock of main's first dictionary when main exists, and directly
     * otherwise. If the lock is not taken within 100 ms, nothing is closed.
     */
    public final void closeNonHistoryDictionaries() {
        HashSet dictSet = new HashSet();
        dictSet.addAll(this.dictionaries.values());
        if (this.mainDictionary != null) {
            ReadOnlyBinaryDictionary dict = getMainReadOnlyDictionary((DictionaryCollection)this.mainDictionary);
            if (dict != null) {
                ReentrantReadWriteLock lock = dict.getLock();
                boolean locked = false;

                try {
                    locked = lock.writeLock().tryLock(100L, TimeUnit.MILLISECONDS);
                    if (locked) {
                        doCloseNonHistoryDictionaries();
                    }
                } catch (Exception e) {
                    Log.e("Suggest", "Failed tryLock() in closeNonHistoryDictionaries().", e);
                } finally {
                    if (locked) {
                        lock.writeLock().unlock();
                    }
                }
            }
        } else {
            doCloseNonHistoryDictionaries();
        }
    }
    
	/**
	 * Closes each map entry whose key is not "history", ignoring case, then closes and clears the
	 * main, secondary, auxiliary, additional and emoji fields.
	 */
	private void doCloseNonHistoryDictionaries() {
		Set dictionaryNames = this.dictionaries.keySet();
		Iterator iter = dictionaryNames.iterator();

		while (iter.hasNext()) {
			String dictName = (String) iter.next();
			if (!"history".equalsIgnoreCase(dictName)) {
				Dictionary dict = (Dictionary) this.dictionaries.get(dictName);
				if (dict != null) {
					dict.close();
				}
			}
		}

		this.mainDictionary = null;
		if (this.secondaryDictionary != null) {
			this.secondaryDictionary.close();
			this.secondaryDictionary = null;
		}

		if (this.auxiliaryDictionary != null) {
			this.auxiliaryDictionary.close();
			this.auxiliaryDictionary = null;
		}

		if (this.additionalDictionary != null) {
			this.additionalDictionary.close();
			this.additionalDictionary = null;
		}

		if (this.emojiMapper != null) {
			this.emojiMapper.close();
			this.emojiMapper = null;
		}

	}

    /**
     * Only the "main" map entry answers; with no "main" entry the result is false. previousWords
     * must not be null, because its size is read directly.
     */
    public final boolean isCorrectionCandidate(WordComposer wordComposer, LinkedList previousWords, SettingsValues settingsValues, CorrectionSession session) {
        PrevWordsInfo prevWordsInfo;
        if(previousWords.size() == 0) {
            prevWordsInfo = PrevWordsInfo.NO_WORDS;
        } else {
            PrevWordsInfo$WordInfo[] ai = new PrevWordsInfo$WordInfo[previousWords.size()];

            for(int info = 0; info < ai.length; ++info) {
                ai[info] = new PrevWordsInfo$WordInfo(previousWords.get(info).toString());
            }

            prevWordsInfo = new PrevWordsInfo(ai);
        }

        SettingsValuesForSuggestion settingsValuesForSuggestion = new SettingsValuesForSuggestion(settingsValues.blockOffensiveKeys, settingsValues.gestureSpaceAware, settingsValues.autoCorrectionThreshold);
        Set dictionaryNames = this.dictionaries.keySet();
        Iterator iter = dictionaryNames.iterator();

        while (iter.hasNext()) {
            String dictName = (String) iter.next();
            if (!dictName.equals("main")) {
                continue;
            }
            Dictionary dict = (Dictionary) this.dictionaries.get(dictName);
            if (dict == null) {
                continue;
            }
            return dict.isCorrectionCandidate(wordComposer, prevWordsInfo, settingsValuesForSuggestion, DEFAULT_WEIGHTS, session);
        }

        return false;
    }

    /**
     * True only while a "shortcut" entry is in the map, so setShortcutDictionary with null clears
     * it.
     */
    public final boolean hasShortcutDictionary() {
        return this.dictionaries.containsKey("shortcut");
    }

    /**
     * Delegates to the "main" entry. If there is none, the answer is false.
     */
    public final boolean isValidCorrection(CorrectionSession session) {
        Set dictionaryNames = this.dictionaries.keySet();
        Iterator iter = dictionaryNames.iterator();

        while (iter.hasNext()) {
            String dictName = (String) iter.next();
            if (!dictName.equals("main")) {
                continue;
            }
            Dictionary dict = (Dictionary) this.dictionaries.get(dictName);
            if (dict == null) {
                continue;
            }
            return dict.isValidCorrection(session);
        }

        return false;
	}

    /**
     * Delegates to the "main" entry, passing the six arguments unchanged. With no "main" entry the
     * answer is false.
     */
    public final boolean isValidNgram(long key, int keyX, int keyY, int touchX, int touchY, int offset) {
        Set dictionaryNames = this.dictionaries.keySet();
        Iterator iter = dictionaryNames.iterator();

        while (iter.hasNext()) {
            String dictName = (String) iter.next();
            if (!dictName.equals("main")) {
                continue;
            }
            Dictionary dict = (Dictionary) this.dictionaries.get(dictName);
            if (dict == null) {
                continue;
            }
            return dict.isValidNgram(key, keyX, keyY, touchX, touchY, offset);
        }

        return false;
    }

    /**
     * Delegates to the "main" entry. If there is none, the answer is false.
     */
    public final boolean isExactMatchInDictionary(CorrectionSession session) {
        Set dictionaryNames = this.dictionaries.keySet();
        Iterator iter = dictionaryNames.iterator();

        while (iter.hasNext()) {
            String dictName = (String) iter.next();
            if (!dictName.equals("main")) {
                continue;
            }
            Dictionary dict = (Dictionary) this.dictionaries.get(dictName);
            if (dict == null) {
                continue;
            }
            return dict.isExactMatch(session);
        }

        return false;
    }

    /**
     * Delegates to the "main" entry. If there is none, the answer is false.
     */
    public final boolean hasSpellingCorrection(CorrectionSession session) {
        Set dictionaryNames = this.dictionaries.keySet();
        Iterator iter = dictionaryNames.iterator();

        while (iter.hasNext()) {
            String dictName = (String) iter.next();
            if (!dictName.equals("main")) {
                continue;
            }
            Dictionary dict = (Dictionary) this.dictionaries.get(dictName);
            if (dict == null) {
                continue;
            }
            return dict.hasSpellingCorrection(session);
        }

        return false;
    }

    /**
     * This is false while a reset is in progress, because resetMainDictionary clears the field
     * before the loader thread installs the new collection.
     */
    public final boolean isMainDictionaryReady() {
		Dictionary mainDict = this.mainDictionary;
		return mainDict != null && mainDict.isInitialized();
	}

	/**
	 * Returns the collection's first member, or null when it is empty. The first member must be a
	 * ReadOnlyBinaryDictionary, and its lock serves as the lock for the whole main collection.
	 */
	public static ReadOnlyBinaryDictionary getMainReadOnlyDictionary(DictionaryCollection dictionary) {
		CopyOnWriteArrayList dictList = dictionary.dictionaries;
		return dictList.isEmpty() ? null : (ReadOnlyBinaryDictionary) dictList.get(0);
	}

    /**
     * Closes and clears the current main dictionary, so the listener is told it is not ready. It
     * then starts the loader thread and returns before loading finishes. The loader tells the
     * listener again once the new collection is installed.
     */
    public final void resetMainDictionary(Context context, Locale locale, Suggest$SuggestInitializationListener listener) {
        Dictionary mainDict = this.mainDictionary;
        if(mainDict != null) {
            mainDict.close();
            this.mainDictionary = null;
        }
        
        if(listener != null) {
            listener.onMainDictionaryAvailabilityChanged(this.isMainDictionaryReady());
        }
        
        (new Suggest$2(this, context, locale, listener)).start();
    }


    /**
     * Returns null while gesture typing. Otherwise it takes correction suggestions from the "main"
     * entry, sorts and truncates them, and copies each one's word, kind and extra into a new info.
     * When capitalized or with trailing quotes, the word goes through formatSuggestedWord first.
     * Example: trailingQuoteCount 1 turns "dont" into "dont'".
     */
    public final ArrayList getCorrectionSuggestions(WordComposer wordComposer, BooleanRef nearKeyCorrection, CorrectionSession cs) {
        if(wordComposer.isGestureTyping()) {
            return null;
        } else {
            int off_pos = cs.trailingQuoteCount;
            Set dictionaryNames = this.dictionaries.keySet();
            Iterator iter = dictionaryNames.iterator();

            ArrayList results = null;
            while(iter.hasNext()) {
                String dictName = (String)iter.next();
                if(!dictName.equals("main")) {
                    continue;
                }
                Dictionary first_r = (Dictionary)this.dictionaries.get(dictName);
                if(first_r != null) {
                    results = first_r.getCorrectionSuggestions(nearKeyCorrection, cs);
                    break;
                }
            }

            SuggestionResults sr = new SuggestionResults(locale, 18, false);
            if(results != null) {
                sr.addAll(results);
                sr.sortAndTruncate();
            }
            
            boolean no_space = cs.isCapitalized;
            int len = sr.size();
            ArrayList ai = new ArrayList();
            for(int i = 0; i < len; ++i) {
                SuggestedWords.SuggestedWordInfo info = sr.get(i);
                SuggestedWords.SuggestedWordInfo new_info;

                if(no_space || off_pos != 0) {
                    SuggestedWords.SuggestedWordInfo first_info = formatSuggestedWord(info, locale, no_space, off_pos);
                    new_info = (new SuggestedWords.SuggestedWordInfo(first_info.word, info.kind));
                } else {
                    new_info = (new SuggestedWords.SuggestedWordInfo(info.word, info.kind));
                }

                new_info.setExtra(info.getExtra());
                ai.add(new_info);
            }

            return ai;
        }
    }

    /**
     * A null new dictionary removes the key; otherwise the new one is stored. The displaced
     * dictionary is closed unless it is the same object. Putting the same instance again therefore
     * leaves it open.
     */
    static void replaceDictionary(ConcurrentHashMap dictionaryMap, String dictType, Dictionary newDictionary) {
        Dictionary oldDictionary;
        if(newDictionary == null) {
            oldDictionary = (Dictionary)dictionaryMap.remove(dictType);
        } else {
            oldDictionary = (Dictionary)dictionaryMap.put(dictType, newDictionary);
        }

        if(oldDictionary != null && newDictionary != oldDictionary) {
            oldDictionary.close();
        }
    }

	/**
	 * The word is added through the static BlacklistMapper call. A BlacklistMapper$1 thread is
	 * started only when this Suggest has a mapper.
	 */
	public final void blacklistWord(String word) {
		BlacklistMapper.addBlackWord(word);
		if (blacklistMapper != null) new BlacklistMapper$1(blacklistMapper).start();
	}

    public final void clearBlacklist() {
        BlacklistMapper mapper = blacklistMapper;
        if(mapper != null) {
            mapper.clear();
        }
    }

    /**
     * Only this method is synchronized on the Suggest instance. Concurrent reloads through it run
     * one at a time.
     */
    public final synchronized void reloadBlacklist(Context context) {
        BlacklistMapper mapper = blacklistMapper;
        if(mapper != null) {
            mapper.reload(context);
        }
    }

    public final String getLanguage() {
        return this.locale.getLanguage();
    }

    /**
     * The context comes from ngramWords, the same way as elsewhere. With no emoji mapper, or no
     * mapper results, the returned SuggestedWords is empty.
     */
    public final SuggestedWords getEmojiSuggestions(String currentWord, ArrayList ngramWords, ArrayList ngramScores, ArrayList ngramPartCount) {
        PrevWordsInfo prevWordsInfo;
        if(ngramWords == null || ngramWords.size() == 0) {
            prevWordsInfo = PrevWordsInfo.NO_WORDS;
        } else {
            PrevWordsInfo$WordInfo[] wordInfos = new PrevWordsInfo$WordInfo[ngramWords.size()];

            for(int newSw = 0; newSw < wordInfos.length; ++newSw) {
                wordInfos[newSw] = new PrevWordsInfo$WordInfo(ngramWords.get(newSw).toString());
            }

            prevWordsInfo = new PrevWordsInfo(wordInfos);
        }

        SuggestionResults sr = new SuggestionResults(locale, 8, prevWordsInfo.mPrevWordsInfo[0].mIsBeginningOfSentence);
        EmojiMapper mapper = this.emojiMapper;
        if(mapper != null) {
            ArrayList emojiSuggestions = mapper.getEmojiSuggestions(currentWord, prevWordsInfo, ngramScores, ngramPartCount);
            if(emojiSuggestions != null) {
                sr.addAll(emojiSuggestions);
                sr.sortAndTruncate();
            }
        }

        ArrayList words = new ArrayList(sr);
        return new SuggestedWords(words, sr, true, false, false, 1, 0);
    }

    /**
     * Gesture typing takes the gesture path, with sessionId passed in the suggestions slot.
     * Otherwise trailing quotes are stripped from a copy of the composer, the dictionaries are
     * queried, and the capitalization and quotes are put back on non-verbatim results. Duplicates
     * are then removed. Cancellation is checked twice under the taskSync lock, and null is
     * returned if the task was cancelled.
     */
    public final SuggestedWords getSuggestedWords(TaskSync taskSync, WordComposer wordComposer, LinkedList previousWords, ProximityInfo proximityInfo, SettingsValues settingsValues, int sessionId, int betterResultMaxLength, String type2, boolean isCorrectionCandidate) {
        if(wordComposer.isGestureTyping()) {
            return this.getGestureSuggestedWords(taskSync, wordComposer, previousWords, proximityInfo, settingsValues, sessionId, betterResultMaxLength, isCorrectionCandidate);
        } else {
            WordComposer wc = wordComposer;
            int num_of_quotes;
            String typed_word;
            synchronized(taskSync) {
                if(taskSync.isCancelled()) {
                    return null;
                }
                
                // Example: typing dont'' gives a count of 2. The copy has two characters deleted,
                // so "dont" is queried, and each non-verbatim result gets '' back later. The
                // caller's composer is never changed.
                num_of_quotes = wordComposer.getTrailingQuoteCount();
                typed_word = wordComposer.getTypedWord();
                if(num_of_quotes > 0) {
                    wc = new WordComposer(wordComposer);
                    for(int sr = num_of_quotes - 1; sr >= 0; --sr) {
                        wc.deleteLast();
                    }
                }
            }

            SuggestionResults suggestionResults = this.getSuggestionResults(taskSync, wc, previousWords, proximityInfo, settingsValues, betterResultMaxLength, type2, isCorrectionCandidate);
            ArrayList first_suggestions = new ArrayList(suggestionResults);
            int size = first_suggestions.size();

            boolean capitalized;
            synchronized(taskSync) {
                if(taskSync.isCancelled()) {
                    return null;
                }
                capitalized = wordComposer.capitalized;
            }

            if(capitalized || num_of_quotes != 0) {
                for(int newSw = 0; newSw < size; ++newSw) {
                    SuggestedWords.SuggestedWordInfo info = (SuggestedWords.SuggestedWordInfo)first_suggestions.get(newSw);
                    // Verbatim entries keep their text exactly.
                    if(!info.isVerbatim) {
                        first_suggestions.set(newSw, formatSuggestedWord(info, locale, capitalized, num_of_quotes));
                    }
                }
            }

            SuggestedWords.SuggestedWordInfo.removeDuplicates(first_suggestions);
            boolean hasAutoCorrection = false;
            int inputStyle;

            // While composing, the input style is 1. When not composing, it is 7 if the typed word
            // is valid and 6 otherwise.
            boolean notComposing = !wordComposer.isComposing();
            if(notComposing) {
                if(suggestionResults.typedWordValid) {
                    inputStyle = 7;
                } else {
                    inputStyle = 6;
                }
            } else {
                inputStyle = 1;
            }

            return new SuggestedWords(first_suggestions, suggestionResults, !notComposing, hasAutoCorrection, false, inputStyle, 0);
        }
    }

    /**
     * Only the additional dictionary is asked, and only when it is a ReadOnlyBinaryDictionary. Any
     * other case returns SuggestedWords.EMPTY.
     */
    public final SuggestedWords getPredictions(String s, ProximityInfo proximityInfo, SettingsValues settingsValues) {
        SuggestionResults sr = new SuggestionResults(locale, 18, false);
        SettingsValuesForSuggestion sv = new SettingsValuesForSuggestion(settingsValues.blockOffensiveKeys, settingsValues.gestureSpaceAware, settingsValues.autoCorrectionThreshold);
        Dictionary additional = this.additionalDictionary;
        if(additional != null && additional instanceof ReadOnlyBinaryDictionary) {
            ArrayList ai = ((ReadOnlyBinaryDictionary)additional).getPredictions(s, proximityInfo, sv, DEFAULT_WEIGHTS, settingsValues.autoCorrectionThreshold);
            if(ai != null) {
                sr.addAll(ai);
                sr.sortAndTruncate();
            }

            ArrayList first_suggestions = new ArrayList(sr);
            return new SuggestedWords(first_suggestions, sr, true, false, false, 1, 0);
        } else {
            return SuggestedWords.EMPTY;
        }
    }

    /**
     * Every map dictionary receives the gesture. The get result needs no null check as long as the
     * key is still present, since ConcurrentHashMap holds no null values. words must not be null.
     */
    public final void processGesture(GestureDetector gd, LinkedList words, SettingsValues settingsValues) {
        PrevWordsInfo prevWordsInfo;
        if(words.size() == 0) {
            prevWordsInfo = PrevWordsInfo.NO_WORDS;
        } else {
            PrevWordsInfo$WordInfo[] ai = new PrevWordsInfo$WordInfo[words.size()];

            for(int info = 0; info < ai.length; ++info) {
                ai[info] = new PrevWordsInfo$WordInfo(words.get(info).toString());
            }

            prevWordsInfo = new PrevWordsInfo(ai);
        }

        SettingsValuesForSuggestion sv = new SettingsValuesForSuggestion(settingsValues.blockOffensiveKeys, settingsValues.gestureSpaceAware, settingsValues.autoCorrectionThreshold);
        Set dictionaryNames = this.dictionaries.keySet();
        Iterator iter = dictionaryNames.iterator();

        while(iter.hasNext()) {
            String dictName = (String)iter.next();
            ((Dictionary)this.dictionaries.get(dictName)).processGesture(gd, prevWordsInfo, sv);
        }

    }

    /**
     * Gesture candidates come from "main", together with the history dictionary's native handle.
     * The handle is 0 when history is missing, invalid or locked for more than 100 ms. Exceptions
     * are logged and give an empty list.
     */
    public final ArrayList getGestureSuggestions(GestureDetector gd) {
        ArrayList suggestions = new ArrayList();
        ConcurrentHashMap dictMap = this.dictionaries;
        Dictionary mainDict = (Dictionary)dictMap.get("main");
        ExpandableBinaryDictionary historyDictionary = (ExpandableBinaryDictionary)dictMap.get("history");

        if(mainDict != null) {
            ReentrantReadWriteLock lock = null;
            boolean locked = false;
            try {
                // The handle stays 0 when history is absent, invalid or not locked in time. The
                // main dictionary then works without it.
                long historyHandle = 0L;

                if(historyDictionary != null) {
                    lock = historyDictionary.getLock();

                    try {
                        locked = lock.readLock().tryLock(100L, TimeUnit.MILLISECONDS);
                        if(locked) {
                            BinaryDictionary binaryDictionary = historyDictionary.getBinaryDictionary();
                            if(binaryDictionary != null && binaryDictionary.isValidDictionary()) {
                                historyHandle = binaryDictionary.getNativeHandle();
                            }
                        }
                    } catch (InterruptedException e) {
                        Log.e("Suggest", "Interrupted tryLock() in isInDictionary().", e);
                    }
                }

                ArrayList gestureSuggestions = mainDict.getGestureSuggestions(gd, historyHandle);
                if(gestureSuggestions != null && gestureSuggestions.size() > 0) {
                    suggestions.addAll(gestureSuggestions);
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                // The history read lock is held across main's query and is released here only if
                // it was acquired.
                if(locked) {
                    lock.readLock().unlock();
                }
            }
        }
        return suggestions;
    }
    
    public final Dictionary getMainDictionary() {
        return this.mainDictionary;
    }

    public final Dictionary getSecondaryDictionary() {
		return this.secondaryDictionary;
	}

    /**
     * Copies the native handles of the secondary, auxiliary, history and trend dictionaries into
     * the session. Each handle is reset to 0 first, so a missing or differently typed dictionary
     * leaves 0 rather than an earlier handle.
     */
    public final void updateSessionCounts(CorrectionSession cs) {
        Dictionary secDictMirror = this.secondaryDictionary;
        Dictionary historicalDict = (Dictionary)this.dictionaries.get("history");
        Dictionary auxiliaryDict = this.auxiliaryDictionary;
        Dictionary trendDict = this.trendDictionary;

        cs.secondaryDictHandle = 0L;
        if(secDictMirror instanceof ReadOnlyBinaryDictionary) {
            cs.secondaryDictHandle = ((ReadOnlyBinaryDictionary)secDictMirror).getNativeHandle();
        }

        cs.auxiliaryDictHandle = 0L;
        if(auxiliaryDict instanceof ReadOnlyBinaryDictionary) {
            cs.auxiliaryDictHandle = ((ReadOnlyBinaryDictionary)auxiliaryDict).getNativeHandle();
        }

        cs.historyDictHandle = 0L;
        if(historicalDict instanceof UserHistoryDictionary) {
            BinaryDictionary binaryDictionary = ((UserHistoryDictionary)historicalDict).getBinaryDictionary();
            if(binaryDictionary != null) {
                cs.historyDictHandle = binaryDictionary.getNativeHandle();
            }
        }

        cs.trendDictHandle = 0L;
        if(trendDict instanceof ReadOnlyBinaryDictionary) {
            cs.trendDictHandle = ((ReadOnlyBinaryDictionary)trendDict).getNativeHandle();
        }

    }

    /**
     * Only the "main" map entry is flushed.
     */
    public final void flushMainDictionary() {
        Set keys = this.dictionaries.keySet();
        Iterator iter = keys.iterator();

        while(iter.hasNext()) {
            String key = (String)iter.next();
            if(!key.equals("main")) {
                continue;
            }

            Dictionary dictMirror = (Dictionary)this.dictionaries.get(key);
            if(dictMirror == null) {
                continue;
            }

            dictMirror.flush();
        }
    }

    public final void markEmojiResetPending() {
        this.emojiResetPending = true;
    }

    /**
     * The flag is cleared before the reload thread starts, so each mark triggers at most one
     * reload.
     */
    public final void resetEmojiIfNeeded(Context context) {
        if (this.emojiResetPending) {
            this.emojiResetPending = false;
            (new Suggest$1(this, context)).start();
        }

        this.emojiResetPending = false;

    }

    /**
     * Going through replaceDictionary closes the removed shortcut dictionary.
     */
    public final void removeShortcutDictionary() {
        replaceDictionary(this.dictionaries, "shortcut", null);
    }

    public final void setShortcutDictionary(ShortcutDictionary shortcutDict) {
        replaceDictionary(this.dictionaries, "shortcut", shortcutDict);
    }

    /**
     * Any previous history dictionary is closed unless it is the same instance.
     */
    public final void setUserHistoryDictionary(UserHistoryDictionary historyDict) {
        replaceDictionary(this.dictionaries, "history", historyDict);
    }

    public final void clearEmojiCache() {
        EmojiMapper mapper = this.emojiMapper;
        if(mapper != null) {
            mapper.clearCache();
        }
    }

    public final Locale getLocale() {
        return this.locale;
    }

    public final EmojiMapper getEmojiMapper() {
        return this.emojiMapper;
    }

    /**
     * Hands the mapper to the caller and clears the field, so later close calls here no longer
     * close it. It returns null while a reset is pending or when the mapper is missing or not
     * ready.
     */
    public final EmojiMapper detachEmojiMapper() {
        if(this.emojiResetPending) {
            return null;
        } else if(this.emojiMapper != null && this.emojiMapper.isReady()) {
            EmojiMapper em = this.emojiMapper;
            this.emojiMapper = null;
            return em;
        } else {
            return null;
        }
    }

    /**
     * The map values are copied into a set so each distinct dictionary is closed once, even if it
     * is stored under several keys. If the write lock is not taken within 100 ms, the map
     * dictionaries and main stay open. The secondary, auxiliary, additional and emoji fields below
     * are still closed.
     */
    public final void close() {
        HashSet dictSet = new HashSet();
        dictSet.addAll(this.dictionaries.values());
        if(this.mainDictionary != null) {
            ReadOnlyBinaryDictionary dict = getMainReadOnlyDictionary((DictionaryCollection)this.mainDictionary);
            if(dict != null) {
                ReentrantReadWriteLock lock = dict.getLock();
                boolean locked = false;

                try {
                    locked = lock.writeLock().tryLock(100L, TimeUnit.MILLISECONDS);
                    if(locked) {
                        Iterator iter = dictSet.iterator();

                        while(iter.hasNext()) {
                            Dictionary dictionary = (Dictionary)iter.next();
                            dictionary.close();
                        }

                        this.mainDictionary = null;
                    }
                } catch (Exception e) {
                    Log.e("Suggest", "Failed tryLock() in close().", e);
                } finally {
                    if(locked) {
                        lock.writeLock().unlock();
                    }

                }
            }
        } else {
            Iterator iter = dictSet.iterator();

            while(iter.hasNext()) {
                Dictionary dictionary = (Dictionary)iter.next();
                dictionary.close();
            }

            this.mainDictionary = null;
        }

        if(this.secondaryDictionary != null) {
            this.secondaryDictionary.close();
            this.secondaryDictionary = null;
        }

        if(this.auxiliaryDictionary != null) {
            this.auxiliaryDictionary.close();
            this.auxiliaryDictionary = null;
        }

        if(this.additionalDictionary != null) {
            this.additionalDictionary.close();
            this.additionalDictionary = null;
        }

        if(this.emojiMapper != null) {
            this.emojiMapper.close();
            this.emojiMapper = null;
        }

    }

    // ---- Names LatinIME and the history dictionary use ----

    /** Told when the main dictionary becomes (un)available after a reset started by LatinIME. */
    private Suggest$SuggestInitializationListener initializationListener;

    /**
     * Stores the listener that getListener returns. It is separate from the listener passed to the
     * constructor and to resetMainDictionary.
     */
    public final void setListener(Suggest$SuggestInitializationListener listener) {
        this.initializationListener = listener;
    }

    /**
     * Delegates to setListener.
     */
    public final void setImeService(Suggest$SuggestInitializationListener listener) {
        setListener(listener);
    }

    public final Suggest$SuggestInitializationListener getListener() {
        return initializationListener;
    }

    /**
     * Same result as getMainReadOnlyDictionary: the first member or null.
     */
    public static ReadOnlyBinaryDictionary getFirstReadOnlyDictionary(DictionaryCollection collection) {
        return getMainReadOnlyDictionary(collection);
    }

    /** The window is hidden: cached emoji suggestions are dropped. */
    public final void resetCaches() {
        clearEmojiCache();
    }

    /** Nothing runs in the background between two lookups; each lookup checks its TaskSync. */
    public final void cancelPendingTasks() {
    }

    /**
     * Suggest keeps no state between two correction sessions (CorrectionThread creates a new
     * CorrectionSession for each word), so there is nothing to reset here.
     */
    public final void resetCorrection() {
    }

    /**
     * The reranked list for the typed text: the candidate words in the given order with their
     * descriptions (the words before the text are the context the caller reranked with).
     */
    public final SuggestedWords getRerankedSuggestions(String typedText, ArrayList prevWords,
            ArrayList words, ArrayList descriptions) {
        // Each word is converted with String.valueOf, so a null entry becomes "null". Descriptions
        // are applied by index while they last, and later words get none. Every info records the
        // typed text.
        final ArrayList<SuggestedWords.SuggestedWordInfo> infos = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) {
            final SuggestedWords.SuggestedWordInfo info =
                    new SuggestedWords.SuggestedWordInfo(String.valueOf(words.get(i)));
            if (descriptions != null && i < descriptions.size()) {
                info.description = (String) descriptions.get(i);
            }
            info.typedWord = typedText;
            infos.add(info);
        }
        return new SuggestedWords(infos, null, false, false, false, 0);
    }
}
