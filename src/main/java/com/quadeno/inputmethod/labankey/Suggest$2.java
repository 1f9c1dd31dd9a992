/*
 * Background thread that builds every dictionary for one locale and installs it into a Suggest. It
 * first picks the main dictionary. Languages with a downloadable dictionary use the downloaded
 * file, languages with external support use an external or bundled dictionary, and all others use
 * cached word-list files plus a resource fallback. The result goes into Suggest.dictionaries under
 * "main", and the listener learns whether it is ready. The thread then sets the secondary,
 * auxiliary and additional dictionaries and creates any mapper that is still null. It tells
 * LatinIME, and finally replaces the "trend" and "location" entries.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.inputmethod.labankey.AssetFileAddress;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.settings.ui.suggestion.ExternalDictionary;

import java.io.File;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

class Suggest$2 extends Thread {
   final Suggest suggest;
   final Context context;
   final Locale locale;
   final Suggest$SuggestInitializationListener loadMainDictListener;

   Suggest$2(Suggest suggest, Context context, Locale locale, Suggest$SuggestInitializationListener loadMainDictListener) {
      super("InitializeBinaryDictionary");
      this.suggest = suggest;
      this.context = context;
      this.locale = locale;
      this.loadMainDictListener = loadMainDictListener;
   }

   @Override
   public final void run() {
      int factoryFlags = DictionaryFactory.DEFAULT_FLAGS;
      Context context = this.context;
      Locale locale = this.locale;
      DictionaryCollection mainDict = null;
      // A null locale skips all file lookups and takes the factory branch at the bottom.
      if(locale != null) {
         AssetFileDescriptor afd = null;
         AssetFileDescriptor afd2 = null;
         AssetFileDescriptor afd3 = null;
         // Only Vietnamese opens these three raw resources. If any open throws, the exception is
         // printed and at least one descriptor stays null, so every cached dictionary later uses
         // the plain constructor.
         if(locale.getLanguage().equals("vi")) {
            Resources resources = context.getResources();

            try {
               afd = resources.openRawResourceFd(2131820592);
               afd2 = resources.openRawResourceFd(2131820593);
               afd3 = resources.openRawResourceFd(2131820554);
            } catch (Resources.NotFoundException e) {
               e.printStackTrace();
            }
         }

         // The downloaded and external branches fill this list. The cache branch below also
         // appends to it, so it is only non-empty there when neither earlier branch set mainDict.
         LinkedList dictionaries = new LinkedList();
         String lang = locale.getLanguage();
         // mainDict is set only when the downloaded file exists and is valid. An empty path or an
         // invalid file leaves it null, so the cache path below still runs.
         if(LabanKeyUtils.hasDownloadableDictionary(lang)) {
            String downloadedPath = DictionaryDownloadManager$Dictionary.getFilePath(context, 1);
            if(!TextUtils.isEmpty(downloadedPath)) {
               ReadOnlyBinaryDictionary downloadedDict = new ReadOnlyBinaryDictionary(downloadedPath, 0L, 0L, locale, "main");
               if(downloadedDict.isValidDictionary()) {
                  dictionaries.add(downloadedDict);
                  mainDict = new DictionaryCollection(dictionaries);
               }
            }
         } else if(LabanKeyUtils.supportsExternalDictionary(lang)) {
            // Either way, this branch always sets mainDict, even when the list stays empty. The
            // cache path is therefore skipped for these languages.
            if(ExternalDictionary.isEnabled(context, lang)) {
               ReadOnlyBinaryDictionary externalDict = DictionaryFactory.createDictionaryForLocale(context, locale);
               if(externalDict != null && externalDict.isValidDictionary()) {
                  dictionaries.add(externalDict);
               }
            } else {
               ReadOnlyBinaryDictionary bundledDict = DictionaryFactory.createFromResource(context, 2131820544);
               if(bundledDict != null) {
                  dictionaries.add(bundledDict);
               }
            }

            mainDict = new DictionaryCollection(dictionaries);
         }

         // No downloaded or external dictionary was used: load the cached or bundled main dictionary files.
         if(mainDict == null) {
            // The dictionaries are copied into the cache first, so the file listing on the next
            // line can include them.
            BinaryDictionaryFileDumper.cacheDictionaries(context, locale, DictionaryFactory.getMainDictionaryId(context, locale));
            File[] files = BinaryDictionaryGetter.getDictionaryFiles(context, locale.toString());
            String mainDictId = "main:" + locale.getLanguage();
            BinaryDictionaryGetter$DictPackSettings dictPackSettings = new BinaryDictionaryGetter$DictPackSettings(context);
            ArrayList<AssetFileAddress> cachedDictionaries = new ArrayList<>();
            boolean foundMainDict = false;

            // A file counts as compatible only if it is readable and its header "version"
            // attribute parses to 18 or more. For example, a missing attribute, "17", "abc" or a
            // header read failure all leave compatible false.
            for(int index = 0; index < files.length; ++index) {
               File file = files[index];
               String fileName = DictionaryInfoUtils.getWordListIdFromFileName(file.getName());
               boolean compatible = false;
               if(file.canRead()) {
                  try {
                     String version = BinaryDictionaryUtils.readHeader(file, 0L, file.length()).dictionaryOptions.attributes.get("version");
                     compatible = version != null && Integer.parseInt(version) >= 18;
                  } catch (UnsupportedFormatException | BufferUnderflowException | NumberFormatException | IOException e) {
                     compatible = false;
                  }
               }

               if(compatible) {
                  // A word-list id such as "main:vi" splits into exactly two parts with "main"
                  // first, which marks a usable main list. "main" alone or "main:vi:x" does not
                  // count.
                  String[] parts = fileName.split(":");
                  if(parts.length == 2 && "main".equals(parts[0])) {
                     foundMainDict = true;
                  }
               }

               // The dictionary-pack preferences can disable a word list by its id. With no
               // preferences, or no entry for that id, the list is enabled because the default is
               // true.
               if(dictPackSettings.mPrefs == null || dictPackSettings.mPrefs.getBoolean(fileName, true)) {
                  if(compatible) {
                     String path = file.getPath();
                     File pathFile;
                     AssetFileAddress address;
                     // The address covers the whole file from offset 0. Paths that do not name a
                     // regular file are dropped.
                     if(path != null && (pathFile = new File(path)).isFile()) {
                        address = new AssetFileAddress(path, 0L, pathFile.length());
                     } else {
                        address = null;
                     }
                     if(address != null) {
                        cachedDictionaries.add(address);
                     }
                  } else {
                     Log.e("BinaryDictionaryGetter", "Found a cached dictionary file but cannot read or use it");
                  }
               }
            }

            // The bundled main-dictionary resource is added only when no compatible main word list
            // was found and the "main:<language>" id is not disabled.
            if(!foundMainDict && (dictPackSettings.mPrefs == null || dictPackSettings.mPrefs.getBoolean(mainDictId, true))) {
               AssetFileAddress fallbackAddress = BinaryDictionaryGetter.getAssetFileAddress(context, DictionaryInfoUtils.getMainDictionaryResourceId(context.getResources(), locale));
               if(fallbackAddress != null) {
                  cachedDictionaries.add(fallbackAddress);
               }
            }

            for(AssetFileAddress address : cachedDictionaries) {
               ReadOnlyBinaryDictionary dictionary;
               // All three region offsets and lengths are passed only when all three descriptors
               // opened. Otherwise the dictionary is built from the file address alone.
               if(afd != null && afd2 != null && afd3 != null) {
                  dictionary = new ReadOnlyBinaryDictionary(address.path, address.offset, address.length, afd.getStartOffset(), afd.getLength(), afd2.getStartOffset(), afd2.getLength(), afd3.getStartOffset(), afd3.getLength(), locale, "main");
               } else {
                  dictionary = new ReadOnlyBinaryDictionary(address.path, address.offset, address.length, locale, "main");
               }

               if(dictionary.isValidDictionary()) {
                  dictionaries.add(dictionary);
               }
            }

            // The descriptors are closed only after every dictionary has been built, since only
            // their offsets and lengths were read from them.
            try {
               if(afd != null) {
                  afd.close();
               }

               if(afd2 != null) {
                  afd2.close();
               }

               if(afd3 != null) {
                  afd3.close();
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

            // The collection may be empty if no file was compatible and no fallback resource was
            // found.
            mainDict = new DictionaryCollection(dictionaries);
         }
      } else {
         Log.e("DictionaryFactory", "No locale defined for dictionary");
         mainDict = new DictionaryCollection(DictionaryFactory.createDictionaryForLocale(context, locale));
      }

      Suggest suggest = this.suggest;
      // replaceDictionary closes the previous "main" entry unless it is this same object. The
      // field and the map then refer to the same collection.
      Suggest.replaceDictionary(suggest.dictionaries, "main", mainDict);
      suggest.mainDictionary = mainDict;
      Suggest$SuggestInitializationListener listener = this.loadMainDictListener;
      // The listener is told only after the new collection is installed, so isMainDictionaryReady
      // reports on it.
      if(listener != null) {
         listener.onMainDictionaryAvailabilityChanged(suggest.isMainDictionaryReady());
      }

      // The old secondary dictionary is closed for every locale. Only Vietnamese gets a new
      // secondary and auxiliary dictionary below.
      if(suggest.secondaryDictionary != null) {
         suggest.secondaryDictionary.close();
         suggest.secondaryDictionary = null;
      }

      if(locale.getLanguage().equals("vi")) {
         suggest.secondaryDictionary = DictionaryFactory.createFromResource(context, 2131820544);
         suggest.auxiliaryDictionary = DictionaryFactory.createFromResource(context, 2131820553);
      }

      // The additional dictionary is always English. A valid downloaded file wins; an empty path,
      // a missing file or an invalid file falls back to the bundled resource.
      Locale english = Locale.ENGLISH;
      String additionalPath = DictionaryDownloadManager$Dictionary.getFilePath(context, 3);
      ReadOnlyBinaryDictionary additionalDict = null;
      if(!TextUtils.isEmpty(additionalPath)) {
         File additionalFile = new File(additionalPath);
         if(additionalFile.exists()) {
            ReadOnlyBinaryDictionary candidate = new ReadOnlyBinaryDictionary(additionalPath, 0L, additionalFile.length(), english, "additional");
            if(candidate.isValidDictionary()) {
               additionalDict = candidate;
            }
         }
      }

      suggest.additionalDictionary = additionalDict;
      if(suggest.additionalDictionary == null) {
         suggest.additionalDictionary = DictionaryFactory.createFromResource(context, 2131820595);
      }

      // Mappers are built only when still null, so mappers already present survive a dictionary
      // reload.
      if(suggest.blacklistMapper == null) {
         suggest.blacklistMapper = new BlacklistMapper(context);
      }

      if(suggest.teencodeMapper == null) {
         suggest.teencodeMapper = new TeencodeMapper(context);
      }

      if(suggest.locationMapper == null) {
         suggest.locationMapper = new LocationMapper(context);
      }

      if(suggest.emojiMapper == null) {
         suggest.emojiMapper = new EmojiMapper(context);
      }

      // LatinIME hears about the load after the main, secondary, additional and mapper fields are
      // set, but before the trend and location dictionaries.
      LatinIME.getInstance().onDictionariesLoaded();
      ReadOnlyBinaryDictionary trendDict = null;
      // The trend dictionary is loaded only for languages with a downloadable dictionary. When it
      // stays null, replaceDictionary removes the "trend" entry and closes the old one.
      if(LabanKeyUtils.hasDownloadableDictionary(locale.getLanguage())) {
         String trendPath = DictionaryDownloadManager$Dictionary.getFilePath(context, 8);
         if(!TextUtils.isEmpty(trendPath)) {
            ReadOnlyBinaryDictionary candidate = new ReadOnlyBinaryDictionary(trendPath, 0L, 0L, locale, "trend");
            if(candidate.isValidDictionary()) {
               trendDict = candidate;
            }
         }
      }

      Suggest.replaceDictionary(suggest.dictionaries, "trend", trendDict);
      suggest.trendDictionary = trendDict;
      // LatinIME hears about the trend dictionary only when both it and the main dictionary are
      // present.
      if(suggest.mainDictionary != null && suggest.trendDictionary != null) {
         LatinIME.getInstance().onTrendDictionaryLoaded();
      }

      // This follows the same pattern as the trend dictionary: a null result removes and closes
      // the old "location" entry.
      ReadOnlyBinaryDictionary locationDict = null;
      if(LabanKeyUtils.hasDownloadableDictionary(locale.getLanguage())) {
         String locationPath = DictionaryDownloadManager$Dictionary.getFilePath(context, 13);
         if(!TextUtils.isEmpty(locationPath)) {
            ReadOnlyBinaryDictionary candidate = new ReadOnlyBinaryDictionary(locationPath, 0L, 0L, locale, "location");
            if(candidate.isValidDictionary()) {
               locationDict = candidate;
            }
         }
      }

      Suggest.replaceDictionary(suggest.dictionaries, "location", locationDict);
      suggest.locationDictionary = locationDict;
   }
}
