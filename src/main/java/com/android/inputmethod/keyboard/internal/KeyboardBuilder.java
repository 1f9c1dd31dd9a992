/*
 * Reads a keyboard layout from an XML resource and fills a shared KeyboardParams object with
 * sizes, gaps, paddings, text and icon sets, key styles and keys, which build() then wraps in a
 * Keyboard. loadKeyboard first reads the root Keyboard tag's attributes and derives the geometry
 * from the KeyboardId, the user settings and the theme. It then walks the tree recursively:
 * parseKeyboardElements handles rows, includes, switches and key styles, and parseRowContent
 * handles keys and spacers inside a row. A skip flag is passed down so that unmatched switch
 * branches are still read through but add nothing. The cursor fields track the vertical position
 * and the current row and key, so loadKeyboard must run before build.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.InflateException;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.LocaleUtils$RunInLocale;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.inputmethod.labankey.SubtypeLocale;
import com.quadeno.inputmethod.labankey.utils.XmlParseUtils;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.KeyboardTheme;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KeyboardBuilder<KP extends KeyboardParams> {
   final Context context;
   protected final Resources resources;
   protected final KP params;
   /**
    * Default shared preferences, read only when the keyboard theme is loaded.
    */
   private SharedPreferences prefs;

   /**
    * True from the start of the layout until the first row ends, so that only keys of the first
    * row get the top-edge mark.
    */
   private boolean keyboardStarted;
   /**
    * Set when a row starts and cleared by the first key added, which makes that key the left edge.
    */
   private boolean rowStartPending;
   /**
    * Vertical cursor in pixels: it starts at the top padding and grows by each finished row's
    * height, and is handed to each new KeyboardRow as its y.
    */
   private int currentY = 0;
   private KeyboardRow currentRow = null;
   /**
    * Last key added to the current row; endRow marks it as the right edge.
    */
   private Key currentKey = null;
   /**
    * Set by useDefaultSettings; it makes getSettingsValues create default settings instead of
    * using the shared instance.
    */
   private boolean defaultSettings;

   public KeyboardBuilder(Context context, KP params) {
      super();

      this.context = context;
      this.resources = context.getResources();
      this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
      this.params = params;
      // The grid size comes from integer resources, so it is set before any layout is loaded.
      this.params.gridWidth = this.resources.getInteger(2131427358);
      this.params.gridHeight = this.resources.getInteger(2131427357);
   }

   public final void setKeysCache(KeysCache keysCache) {
      this.params.keysCache = keysCache;
   }

   /**
    * Loads the layout and returns this builder so that a call to build can follow. Parse errors
    * are logged and rethrown unchecked: XmlPullParserException as IllegalArgumentException and
    * IOException as RuntimeException. The parser is closed in every case, including the early
    * return.
    */
   public final KeyboardBuilder<KP> loadKeyboard(int resId, KeyboardId keyboardId) {
      this.params.keyboardId = keyboardId;
      XmlResourceParser parser = this.resources.getXml(resId);

      try {
         int next;
         // Skips to the first start tag (2 is XmlPullParser.START_TAG). If the document ends first
         // (1 is END_DOCUMENT), the builder is returned with params left unchanged.
         do {
            next = parser.next();
            if (next == 1) {
               return this;
            }
         } while (next != 2);

         if (!"Keyboard".equals(parser.getName())) {
            throw new XmlParseUtils.IllegalStartTag(parser, "Keyboard");
         }

         // Both attribute arrays are read completely before the child elements are parsed, and
         // they are recycled in the finally block below.
         TypedArray keyboardAttr = this.context.obtainStyledAttributes(
                 Xml.asAttributeSet(parser), R.styleable.Keyboard, 2130969089, R.style.KeyboardLayout
         );
         TypedArray keyAttr = this.resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);

         try {
            // The two flags together mean one-handed or full-width. They turn on the height
            // scaling here and the division of gaps and paddings by 1.25 further down.
            boolean asymmetric = this.params.keyboardId.oneHandedLayout && this.params.keyboardId.fullWidthLayout == false;
            boolean widthEqualToFull = this.params.keyboardId.fullWidthLayout == true;
            this.params.occupiedHeight = this.params.keyboardId.height;
            // Only in those layouts is the height scaled by the orientation's height setting, and
            // phone, phone-symbols, numpad and fixed-gap keyboards are left out. For example, a
            // height of 600 with a scale of 1.2 becomes 720.
            if (asymmetric || widthEqualToFull) {
               switch (this.params.keyboardId.elementId) {
                  case KeyboardId.ELEMENT_PHONE:
                  case KeyboardId.ELEMENT_PHONE_SYMBOLS:
                  case KeyboardId.ELEMENT_NUMPAD:
                     break;
                  default:
                     if (!this.params.keyboardId.usesFixedGaps()) {
                        float heightScale = this.getSettingsValues().getKeyboardHeightScale(this.params.keyboardId.orientation);
                        this.params.occupiedHeight = (int) ((float) this.params.occupiedHeight * heightScale);
                     }
               }
            }

            this.params.occupiedWidth = this.params.keyboardId.width;
            this.params.topPadding = (int) ResourceUtils.getFractionOrDimension(keyboardAttr, R.styleable.Keyboard_keyboardTopPadding, this.params.occupiedHeight, 0.0F);
            this.params.bottomPadding = (int) ResourceUtils.getFractionOrDimension(keyboardAttr, R.styleable.Keyboard_keyboardBottomPadding, this.params.occupiedHeight, 0.0F);
            this.params.horizontalEdgesPadding = (int) ResourceUtils.getFractionOrDimension(keyboardAttr, R.styleable.Keyboard_keyboardHorizontalEdgesPadding, this.params.occupiedWidth, 0.0F);
            this.params.proximityCorrectionEnabled = keyboardAttr.getBoolean(R.styleable.Keyboard_proximityCorrectionEnabled, true);

            // Usable width is what is left after both edge paddings and the reserved width. For
            // example, 1080 − 2·20 − 0 = 1040, and the default key width then falls back to
            // 1040/10 = 104 when the layout gives none.
            this.params.baseWidth = this.params.occupiedWidth - this.params.horizontalEdgesPadding * 2 - this.params.reservedWidth;

            int decreaseKeyVerticalGap = 0;
            int decreaseKeyHorizontalGap = 0;
            this.params.defaultKeyWidth = (int) ResourceUtils.getFractionOrDimension(keyAttr, R.styleable.Keyboard_Key_keyWidth, this.params.baseWidth, this.params.baseWidth / 10);
            KeyboardTheme theme = this.getKeyboardTheme();
            this.params.horizontalGap = (int) ResourceUtils.getFractionOrDimension(keyboardAttr, R.styleable.Keyboard_horizontalGap, this.params.baseWidth, 0.0f);
            this.params.verticalGap = (int) ResourceUtils.getFractionOrDimension(keyboardAttr, R.styleable.Keyboard_verticalGap, this.params.occupiedHeight, 0.0f);
            // An external theme can shrink both gaps by a percentage it supplies, with 0 by
            // default. The settings percentage below is then applied to the result. For example, a
            // gap of 20 with a theme value of 10 gives 18, and a setting of 50 then gives 9.
            if(theme instanceof ExternalKeyboardTheme) {
               decreaseKeyHorizontalGap = this.params.horizontalGap
                       * ((ExternalKeyboardTheme) theme).getInt("decreaseKeyHorizontalGapPercentage", 0) / 100;
               decreaseKeyVerticalGap = this.params.verticalGap
                       * ((ExternalKeyboardTheme) theme).getInt("decreaseKeyVerticalGapPercentage", 0) / 100;
            }
            this.params.horizontalGap -= decreaseKeyHorizontalGap;
            this.params.verticalGap -= decreaseKeyVerticalGap;
            decreaseKeyHorizontalGap = this.params.horizontalGap * this.getSettingsValues().horizontalGapReductionPercent / 100;
            this.params.horizontalGap -= decreaseKeyHorizontalGap;
            decreaseKeyVerticalGap = this.params.verticalGap * this.getSettingsValues().verticalGapReductionPercent / 100;
            this.params.verticalGap -= decreaseKeyVerticalGap;
            // Fixed-gap layouts and element 17 replace both gaps with the single fixedGap
            // dimension and drop the top and bottom padding. Because this happens after both
            // percentage reductions, those reductions are overwritten.
            if (this.params.keyboardId.usesFixedGaps() || this.params.keyboardId.elementId == 17) {
               this.params.horizontalGap = keyboardAttr.getDimensionPixelOffset(R.styleable.Keyboard_fixedGap, 0);
               this.params.verticalGap = this.params.horizontalGap;
               this.params.bottomPadding = 0;
               this.params.topPadding = 0;
            }

            // Runs after the fixed-gap override, so fixed gaps are divided too. For example, a
            // vertical gap of 10 becomes (int)(10/1.25) = 8.
            if (asymmetric || widthEqualToFull) {
               this.params.verticalGap = (int) ((float) this.params.verticalGap / 1.25f);
               this.params.topPadding = (int) ((float) this.params.topPadding / 1.25F);
               this.params.bottomPadding = (int) ((float) this.params.bottomPadding / 1.25f);
            }

            // One vertical gap is added back to the height left after the paddings. For example,
            // 800 − 10 − 20 + 8 = 778.
            this.params.baseHeight = this.params.occupiedHeight - this.params.topPadding - this.params.bottomPadding + this.params.verticalGap;
            // For fixed-gap layouts above 100 percent, the base height is scaled back. For
            // example, a percentage of 125 turns 778 into 778·100/125 = 622 with integer division.
            if (this.params.keyboardId.usesFixedGaps() && this.params.keyboardId.heightPercentage > 100) {
               this.params.baseHeight = this.params.baseHeight * 100 / this.params.keyboardId.heightPercentage;
            }

            // Falls back to a quarter of the base height, for example 622/4 = 155, when the layout
            // sets no row height.
            this.params.defaultRowHeight = (int) ResourceUtils.getFractionOrDimension(
                    keyboardAttr, R.styleable.Keyboard_rowHeight, this.params.baseHeight, this.params.baseHeight / 4
            );
            this.params.keyVisualAttributes = KeyVisualAttributes.newInstance(keyAttr);
            this.params.moreKeysTemplate = keyboardAttr.getResourceId(R.styleable.Keyboard_moreKeysTemplate, 0);
            this.params.maxMoreKeysColumns = keyAttr.getInt(R.styleable.Keyboard_Key_maxMoreKeysColumn, 5);
            this.params.iconsSet.readResourceIds(keyboardAttr);
            // Only the language part of the locale selects the codes and texts, for example "vi"
            // from vi_VN.
            String layoutSwitchBackSymbols = this.params.keyboardId.locale.getLanguage();
            this.params.codesSet.setLocale(layoutSwitchBackSymbols);
            this.params.textsSet.setLanguage(layoutSwitchBackSymbols);
            LocaleUtils$RunInLocale<Void> runInLocale = new LocaleUtils$RunInLocale<Void>() {
                @Override
                protected Void execute(Resources resources) {
                   params.textsSet.loadStringResources(context);
                   return null;
                }
            };
            // String resources for the text set are loaded under the keyboard's locale, and null
            // is passed when the subtype has no language.
            Locale locale = SubtypeLocale.isNoLanguage(this.params.keyboardId.subtype)?null:this.params.keyboardId.locale;
            runInLocale.runInLocale(this.resources, locale);

            // The more-keys order is loaded only when the layout names a string-array resource for
            // it, and 0 means none.
            int moreKeysOrder = keyboardAttr.getResourceId(R.styleable.Keyboard_moreKeysOrder, 0);
            if (moreKeysOrder != 0) {
               String[] moreKeysOrderArr = this.resources.getStringArray(moreKeysOrder);
               this.params.moreKeysOrder.load(moreKeysOrderArr);
            }
         } finally {
            keyAttr.recycle();
            keyboardAttr.recycle();
         }

         // The top padding is added to currentY so that the first row starts below it.
         this.currentY += this.params.topPadding;
         this.keyboardStarted = true;
         // The Keyboard tag itself is never skipped; its children are parsed until its end tag.
         this.parseKeyboardElements(parser, false);

         return this;
      } catch (XmlPullParserException e) {
         Log.w(
            "Keyboard.Builder",
            "keyboard XML parse error: " + e
         );
         throw new IllegalArgumentException(e);
      } catch (IOException e) {
         Log.w(
            "Keyboard.Builder",
            "keyboard XML parse error: " + e
         );
         throw new RuntimeException(e);
      } finally {
         parser.close();
      }
   }

   /**
    * Same as loadKeyboard; the more-keys and suggestion builders use this name.
    */
   public final KeyboardBuilder<KP> load(int resId, KeyboardId keyboardId) {
      return this.loadKeyboard(resId, keyboardId);
   }

   /**
    * Makes the keyboard of the parsed params; builders of other keyboard types override it.
    */
   public Keyboard createKeyboard() {
      return this.build();
   }

   /**
    * Only the more-keys order is reset; the other params state stays as it is.
    */
   public final void clearCaches() {
      this.params.moreKeysOrder.reset();
   }

   public final void setMoreKeysEnabled(boolean enabled) {
      this.params.moreKeysEnabled = enabled;
   }

   public final void setKeyboardMode(int mode) {
      this.params.keyboardMode = mode;
   }

   protected KeyboardTheme getKeyboardTheme() {
      return SettingsValues.loadKeyboardTheme(this.context, this.prefs);
   }

   /**
    * With useDefaultSettings, a new default settings object is created on each call instead of
    * returning the shared instance.
    */
   protected SettingsValues getSettingsValues() {
      return !this.defaultSettings ? SettingsValues.getInstance() : SettingsValues.createDefault(this.context);
   }

   public Keyboard build() {
      return new Keyboard(this.params);
   }

   /**
    * Reads keyboard-level children until the end tag of the element that encloses them: Keyboard,
    * case, default or merge. Any other end tag throws. When skip is true, the tags are still read
    * through so the parser stays in step, but rows are not started and nothing is added.
    */
   private void parseKeyboardElements(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
      while (true) {
         int event = parser.next();
         // Event 1 is END_DOCUMENT, 2 is START_TAG and 3 is END_TAG in XmlPullParser; other events
         // such as text are ignored.
         if (event == 1) {
            break;
         }

         if (event == 2) {
            String tag = parser.getName();
            // The Row is built from its attributes even when skipped. parseRowContent then reads
            // its keys and its own end tag.
            if ("Row".equals(tag)) {
               KeyboardRow row = this.parseRow(parser);
               if (!skip) {
                  this.startRow(row);
               }

               this.parseRowContent(parser, row, skip);
            } else if ("include".equals(tag)) {
               // A null row tells the include, switch and merge code that they are at keyboard
               // level rather than inside a row.
               this.parseInclude(parser, (KeyboardRow)null, skip);
            } else if ("switch".equals(tag)) {
               this.parseSwitch(parser, (KeyboardRow)null, skip);
            } else {
               if (!"key-style".equals(tag)) {
                  throw new XmlParseUtils.IllegalStartTag(parser, "Row");
               }

               this.parseKeyStyle(parser, skip);
            }
         } else if (event == 3) {
            String endTag = parser.getName();
            if (!"Keyboard".equals(endTag) && !"case".equals(endTag) && !"default".equals(endTag) && !"merge".equals(endTag)) {
               throw new XmlParseUtils.IllegalEndTag(parser, "Row");
            }
            break;
         }
      }

   }

   /**
    * Builds a row positioned at the current y. Gap attributes on a Row are rejected, because the
    * gaps are set once for the whole keyboard in loadKeyboard.
    */
   private KeyboardRow parseRow(XmlPullParser parser) throws XmlParseUtils.IllegalAttribute {
      TypedArray keyboardAttr = this.resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);

      KeyboardRow result;
      try {
         if (keyboardAttr.hasValue(R.styleable.Keyboard_horizontalGap)) {
            throw new XmlParseUtils.IllegalAttribute(parser, "horizontalGap");
         }

         if (keyboardAttr.hasValue(R.styleable.Keyboard_verticalGap)) {
            throw new XmlParseUtils.IllegalAttribute(parser, "verticalGap");
         }

         KeyboardRow row = new KeyboardRow(this.resources, this.getSettingsValues(), this.params, parser, this.currentY);
         result = row;
      } finally {
         keyboardAttr.recycle();
      }

      return result;
   }

   /**
    * Reads the children of a row, or of a case, default or merge inside a row, up to and including
    * its end tag. Only the end of a real Row finishes the row, and that happens only when not
    * skipping.
    */
   private void parseRowContent(XmlPullParser parser, KeyboardRow row, boolean skip) throws IOException, XmlPullParserException {
      while (true) {
         int event = parser.next();
         if (event == 1) {
            break;
         }

         if (event == 2) {
            String tag = parser.getName();
            if ("Key".equals(tag)) {
               this.parseKey(parser, row, skip);
            } else if ("Spacer".equals(tag)) {
               this.parseSpacer(parser, row, skip);
            } else if ("include".equals(tag)) {
               this.parseInclude(parser, row, skip);
            } else if ("switch".equals(tag)) {
               this.parseSwitch(parser, row, skip);
            } else {
               if (!"key-style".equals(tag)) {
                  throw new XmlParseUtils.IllegalStartTag(parser, "Key");
               }

               this.parseKeyStyle(parser, skip);
            }
         } else if (event == 3) {
            String endTag = parser.getName();
            if ("Row".equals(endTag)) {
               if (!skip) {
                  this.endRow(row);
               }
            } else if (!"case".equals(endTag) && !"default".equals(endTag) && !"merge".equals(endTag)) {
               throw new XmlParseUtils.IllegalEndTag(parser, "Key");
            }
            break;
         }
      }

   }

   /**
    * The Key reads its attributes at the current tag before requireEmptyTag moves the parser past
    * the tag. A skipped key is still read through so the tag nesting stays balanced.
    */
   private void parseKey(XmlPullParser parser, KeyboardRow row, boolean skip) throws IOException, XmlPullParserException {
      if (skip) {
         XmlParseUtils.requireEmptyTag(parser, "Key");
      } else {
         Key key = new Key(this.resources, this.params, row, parser);
         XmlParseUtils.requireEmptyTag(parser, "Key");
         this.addKey(key);
      }

   }

   private void parseSpacer(XmlPullParser parser, KeyboardRow row, boolean skip) throws IOException, XmlPullParserException {
      if (skip) {
         XmlParseUtils.requireEmptyTag(parser, "Spacer");
      } else {
         Key.Spacer spacer = new Key.Spacer(this.resources, this.params, row, parser);
         XmlParseUtils.requireEmptyTag(parser, "Spacer");
         this.addKey(spacer);
      }

   }

   /**
    * Inside a row, the include tag can set an x position and override the default width, label
    * flags and background type for the included keys. The new label flags are ORed onto the old
    * ones rather than replacing them. The previous values are saved and restored after the
    * included layout has been parsed.
    */
   private void parseInclude(XmlPullParser parser, KeyboardRow row, boolean skip) throws IOException, XmlPullParserException {
      if (skip) {
         XmlParseUtils.requireEmptyTag(parser, "include");
      } else {
         AttributeSet attrs = Xml.asAttributeSet(parser);
         TypedArray includeAttr = this.resources.obtainAttributes(attrs, R.styleable.Keyboard_Include);
         TypedArray keyAttr = this.resources.obtainAttributes(attrs, R.styleable.Keyboard_Key);
         float savedKeyWidth = 0.0F;
         int layoutResId;
         int savedLabelFlags;
         int savedBackgroundType;

         try {
            XmlParseUtils.requireAttribute(includeAttr, R.styleable.Keyboard_Include_keyboardLayout, "keyboardLayout", "include", parser);
            layoutResId = includeAttr.getResourceId(R.styleable.Keyboard_Include_keyboardLayout, 0);
            if (row != null) {
               // The x position, if given, stays changed after the include, because only width,
               // flags and background are restored.
               if (keyAttr.hasValue(R.styleable.Keyboard_Key_keyXPos)) {
                  row.setXPos(row.getKeyX(keyAttr));
               }

               savedKeyWidth = row.getDefaultKeyWidth();
               if (keyAttr.hasValue(R.styleable.Keyboard_Key_keyWidth)) {
                  row.setDefaultKeyWidth(row.getKeyWidth(keyAttr));
               }

               savedLabelFlags = row.getDefaultKeyLabelFlags();
               row.setDefaultKeyLabelFlags(keyAttr.getInt(R.styleable.Keyboard_Key_keyLabelFlags, 0) | savedLabelFlags);
               savedBackgroundType = row.getDefaultBackgroundType();
               row.setDefaultBackgroundType(keyAttr.getInt(R.styleable.Keyboard_Key_backgroundType, savedBackgroundType));
            } else {
               // At keyboard level there is no row, so these saved values are placeholders that
               // are never restored.
               savedLabelFlags = 0;
               savedBackgroundType = 1;
            }
         } finally {
            includeAttr.recycle();
            keyAttr.recycle();
         }

         // The include tag must be empty. Only after it is read through is the referenced layout
         // opened with its own parser, which is closed in the finally block.
         XmlParseUtils.requireEmptyTag(parser, "include");
         XmlResourceParser includedParser = this.resources.getXml(layoutResId);

         try {
            this.parseMergedLayout(includedParser, row, skip);
         } finally {
            // Restore the row defaults overridden by the include tag.
            if (row != null) {
               row.setDefaultKeyWidth(savedKeyWidth);
               row.setDefaultKeyLabelFlags(savedLabelFlags);
               row.setDefaultBackgroundType(savedBackgroundType);
            }

            includedParser.close();
         }

      }
   }

   /**
    * Skips to the first start tag of an included layout. An empty document adds nothing, and any
    * root other than merge throws. The merge children are then parsed as keyboard-level or
    * row-level content, depending on whether a row is given.
    */
   private void parseMergedLayout(XmlPullParser parser, KeyboardRow row, boolean skip) throws IOException, XmlPullParserException {
      int event;
      do {
         event = parser.next();
         if (event == 1) {
            return;
         }
      } while(event != 2);

      if (!"merge".equals(parser.getName())) {
         throw new XmlParseUtils.ParseException(parser, "Included keyboard layout must have <merge> root element");
      } else {
         if (row == null) {
            this.parseKeyboardElements(parser, skip);
         } else {
            this.parseRowContent(parser, row, skip);
         }

      }
   }

   /**
    * Only case and default children are allowed. Each child consumes its own end tag, so the first
    * END_TAG seen here must be the switch's own; otherwise it throws. When the whole switch is
    * skipped, every branch is skipped too.
    */
   private void parseSwitch(XmlPullParser parser, KeyboardRow row, boolean skip) throws IOException, XmlPullParserException {
      // Once a case has matched, the remaining cases and the default are skipped.
      boolean selected = false;

      while (true) {
         int event = parser.next();
         if (event == 1) {
            return;
         }

         if (event == 2) {
            boolean skipBranch;
            boolean matched;
            String tag = parser.getName();
            if ("case".equals(tag)) {
               if (!selected && !skip) {
                  skipBranch = false;
               } else {
                  skipBranch = true;
               }

               // parseCase still reports whether the case matched even when it was skipped, but
               // once selected is true, ORing in more results changes nothing.
               matched = this.parseCase(parser, row, skipBranch);
            } else {
               if (!"default".equals(tag)) {
                  throw new XmlParseUtils.IllegalStartTag(parser, "Key");
               }

               if (!selected && !skip) {
                  skipBranch = false;
               } else {
                  skipBranch = true;
               }

               // A default always counts as selected, so any case written after it is skipped.
               matched = this.parseDefault(parser, row, skipBranch);
            }

            selected |= matched;
         } else if (event == 3) {
            break;
         }
      }

      if (!"switch".equals(parser.getName())) {
         throw new XmlParseUtils.IllegalEndTag(parser, "Key");
      }
   }

   /**
    * A branch is parsed for real only if its attributes match the KeyboardId and it is not already
    * being skipped.
    */
   private boolean parseCase(XmlPullParser parser, KeyboardRow row, boolean skip) throws IOException, XmlPullParserException {
      boolean matched = this.matchesKeyboardId(parser);
      if (row == null) {
         this.parseKeyboardElements(parser, !matched || skip);
      } else {
         this.parseRowContent(parser, row, !matched || skip);
      }

      return matched;
   }

   /**
    * A case matches only when every attribute it sets agrees with the KeyboardId, and attributes
    * it leaves out always match. Without a KeyboardId, every case matches.
    */
   private boolean matchesKeyboardId(XmlPullParser parser) {
      KeyboardId id = this.params.keyboardId;
      if (id == null) {
         return true;
      }

      TypedArray caseAttr = this.resources.obtainAttributes(
         Xml.asAttributeSet(parser), R.styleable.Keyboard_Case
      );

      try {
         // Element and mode attributes may be given as an integer or as names separated by '|'.
         boolean elementIdMatched = matchesAttribute(caseAttr, R.styleable.Keyboard_Case_keyboardLayoutSetElement, id.elementId, KeyboardId.elementIdToName(id.elementId));
         boolean modeMatched = matchesAttribute(caseAttr, R.styleable.Keyboard_Case_mode, id.mode, KeyboardId.modeName(id.mode));
         boolean navigateNextMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_navigateNext, id.navigateNext());
         boolean navigatePreviousMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_navigatePrevious, id.navigatePrevious());
         boolean passwordInputMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_passwordInput, id.passwordInput());
         boolean hasNumberRowMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_hasNumberRow, id.hasNumberRow);
         boolean shortcutKeyEnabledMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_shortcutKeyEnabled, id.shortcutKeyEnabled);
         boolean emojiKeyEnabledMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_emojiKeyEnabled, id.emojiKeyEnabled);
         boolean languageSwitchKeyEnabledMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_languageSwitchKeyEnabled, id.languageSwitchKeyEnabled);
         boolean hasShortcutKeyMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_hasShortcutKey, id.hasShortcutKey);
         boolean clobberSettingsKeyMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_clobberSettingsKey, id.clobberSettingsKey);
         boolean symbolHintsEnabledMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_symbolHintsEnabled, id.symbolHintsEnabled);
         boolean telexInputMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_telexInput, id.telexInput);
         boolean periodKeyEnabledMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_periodKeyEnabled, id.periodKeyEnabled);
         boolean commaKeyEnabledMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_commaKeyEnabled, id.commaKeyEnabled);
         boolean voiceKeyEnabledMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_voiceKeyEnabled, id.voiceKeyEnabled);
         boolean multiLineMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_isMultiLine, id.isMultiLine());
         int imeAction = id.imeAction();
         boolean imeActionMatched;
         // An imeAction attribute must equal the id's action exactly.
         if (caseAttr.hasValue(R.styleable.Keyboard_Case_imeAction) && caseAttr.getInt(R.styleable.Keyboard_Case_imeAction, 0) != imeAction) {
            imeActionMatched = false;
         } else {
            imeActionMatched = true;
         }

         KeyboardIconsSet iconsSet = this.params.iconsSet;
         // iconDefined matches when the icon set holds an icon for the named icon id.
         boolean iconDefinedMatched = !caseAttr.hasValue(R.styleable.Keyboard_Case_iconDefined) ? true : iconsSet.hasIcon(KeyboardIconsSet.getIconId(caseAttr.getString(R.styleable.Keyboard_Case_iconDefined)));
         boolean localeCodeMatched = matchesString(caseAttr, R.styleable.Keyboard_Case_localeCode, id.locale.toString());
         boolean languageCodeMatched = matchesString(caseAttr, R.styleable.Keyboard_Case_languageCode, id.locale.getLanguage());
         boolean countryCodeMatched = matchesString(caseAttr, R.styleable.Keyboard_Case_countryCode, id.locale.getCountry());
         boolean splitLayoutMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_splitLayout, id.splitLayout);
         boolean showFullLayout;
         // The full layout counts as shown unless the layout is compact and not full-width.
         if (!id.fullWidthLayout && id.compactLayout) {
            showFullLayout = false;
         } else {
            showFullLayout = true;
         }

         boolean showFullLayoutMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_showFullLayout, showFullLayout);
         // The alternate mode is read from the KeyboardSwitcher singleton and not from the
         // KeyboardId.
         boolean alternateModeMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_alternateMode, KeyboardSwitcher.getInstance().isInAlternateMode());
         boolean multiLanguageMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_multiLanguage, id.multiLanguage);
         boolean oneHandedLayoutMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_oneHandedLayout, id.oneHandedLayout);
         boolean numberPadLayoutMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_numberPadLayout, id.numberPadLayout);
         boolean fullWidthLayoutMatched = matchesBoolean(caseAttr, R.styleable.Keyboard_Case_fullWidthLayout, id.fullWidthLayout);
         return elementIdMatched && modeMatched && navigateNextMatched && navigatePreviousMatched
                 && passwordInputMatched && hasNumberRowMatched && shortcutKeyEnabledMatched
                 && emojiKeyEnabledMatched && languageSwitchKeyEnabledMatched && hasShortcutKeyMatched
                 && clobberSettingsKeyMatched && symbolHintsEnabledMatched && telexInputMatched
                 && periodKeyEnabledMatched && commaKeyEnabledMatched && voiceKeyEnabledMatched
                 && multiLineMatched && imeActionMatched && iconDefinedMatched && localeCodeMatched
                 && languageCodeMatched && countryCodeMatched && multiLanguageMatched && showFullLayoutMatched
                 && alternateModeMatched && splitLayoutMatched && oneHandedLayoutMatched
                 && numberPadLayoutMatched && fullWidthLayoutMatched;
      } finally {
         caseAttr.recycle();
      }
   }

   /**
    * An absent attribute matches, and a present one must equal the given value.
    */
   private static boolean matchesBoolean(TypedArray array, int index, boolean value) {
      return !array.hasValue(index) || array.getBoolean(index, false) == value;
   }

   /**
    * Takes a '|'-separated list, so "en|vi" matches the value "vi". An absent attribute matches.
    */
   private static boolean matchesString(TypedArray array, int index, String value) {
      return !array.hasValue(index) || StringUtils.contains(value, array.getString(index).split("\\|"));
   }

   /**
    * An integer value is compared with intValue, and a string value is treated as a '|'-separated
    * list of names that must contain stringValue. Any other value type never matches, and an
    * absent attribute always matches.
    */
   private static boolean matchesAttribute(
           TypedArray array, int index, int intValue, String stringValue
   ) {
      TypedValue typedValue = array.peekValue(index);
      if (typedValue == null) {
         return true;
      } else {
         return ResourceUtils.isIntegerValue(typedValue) ? intValue == array.getInt(index, 0): (!ResourceUtils.isStringValue(typedValue) ? false : StringUtils.contains(stringValue, array.getString(index).split("\\|")));
      }
   }

   private boolean parseDefault(XmlPullParser parser, KeyboardRow row, boolean skip) throws IOException, XmlPullParserException {
      if (row == null) {
         this.parseKeyboardElements(parser, skip);
      } else {
         this.parseRowContent(parser, row, skip);
      }

      return true;
   }

   /**
    * The styleName attribute is required even in a skipped branch. The style is stored in the
    * params style set only when not skipping, and the tag must be empty.
    */
   private void parseKeyStyle(XmlPullParser parser, boolean skip) throws IOException, XmlPullParserException {
      TypedArray keyStyleAttr = this.resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_KeyStyle);
      TypedArray keyAttr = this.resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);

      try {
         if (!keyStyleAttr.hasValue(R.styleable.Keyboard_KeyStyle_styleName)) {
            throw new XmlParseUtils.ParseException(parser, "<key-style/> needs styleName attribute");
         }

         if (!skip) {
            this.params.stylesSet.parseKeyStyleAttributes(keyStyleAttr, keyAttr, parser);
         }
      } finally {
         keyStyleAttr.recycle();
         keyAttr.recycle();
      }

      XmlParseUtils.requireEmptyTag(parser, "key-style");
   }

   /**
    * Moves the row's x past the left edge padding and resets the key cursor, so the next key added
    * becomes the left edge.
    */
   private void startRow(KeyboardRow row) {
      this.setRowPosition(this.params.horizontalEdgesPadding, row);
      this.currentRow = row;
      this.rowStartPending = true;
      this.currentKey = null;
   }

   /**
    * Marks the last key as the right edge, then moves currentY down by the row's height. Clearing
    * keyboardStarted here means that only the first row's keys get the top-edge mark.
    */
   private void endRow(KeyboardRow row) {
      if (this.currentRow == null) {
         throw new InflateException("orphan end row tag");
      } else {
         if (this.currentKey != null) {
            this.currentKey.markAsRightEdge(this.params);
            this.currentKey = null;
         }

         // The row's x is advanced by the edge padding again after its last key.
         this.setRowPosition(this.params.horizontalEdgesPadding, row);
         this.currentY += row.height;
         this.currentRow = null;
         this.keyboardStarted = false;
      }
   }

   /**
    * The key is handed to params first, and then gets its edge marks from the cursor state. A key
    * can be both the left edge and the top edge.
    */
   private void addKey(Key key) {
      this.params.onAddKey(key);
      if (this.rowStartPending) {
         key.markAsLeftEdge(this.params);
         this.rowStartPending = false;
      }

      if (this.keyboardStarted) {
         key.markAsTopEdge(this.params);
      }

      this.currentKey = key;
   }

   /**
    * Adds width to the row's current x, and clears the pending left edge and the last key.
    */
   private void setRowPosition(float width, KeyboardRow row) {
      row.advanceXPos(width);
      this.rowStartPending = false;
      this.currentKey = null;
   }

   /**
    * This must be called before loadKeyboard to affect the layout, because the settings are read
    * during loading and row parsing.
    */
   public final void useDefaultSettings() {
      this.defaultSettings = true;
   }

}
