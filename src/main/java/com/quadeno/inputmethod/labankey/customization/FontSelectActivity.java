/*
 * Lets the user choose a keyboard font from a list and returns the choice to the calling activity.
 * The caller launches it through start with a CustomizationInfo, and onCreate loads one Typeface
 * per Fonts.fontPaths entry on a background thread before filling the list. FontAdapter draws each
 * row with its own typeface and handles taps by writing selectedFont and customizationInfo.font on
 * the activity, which then redraws the demo keyboard. The done action hands selectedFont back as
 * the result.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.DemoKeyboard;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeSwitcher;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;

import java.util.ArrayList;
import java.util.List;

public class FontSelectActivity extends TransitionActivity {
    /**
     * Private because only start writes it, while callers read the result under the public
     * extraTypeface key.
     */
    private static final String extraCustomization = FontSelectActivity.class.getName() + ".extra.customization";
    public static final String extraTypeface = FontSelectActivity.class.getName() + ".extra.typeface";

    CustomizationInfo customizationInfo;
    String selectedFont;
    private DemoKeyboard demoKeyboard;
    private SettingsValues settingsValues;

    /**
     * The caller gets the choice back in onActivityResult under this request code, with the font
     * stored under extraTypeface.
     */
    public static void start(Activity context, CustomizationInfo customizationInfo, int requestCode) {
        Intent intent = new Intent(context, FontSelectActivity.class);
        intent.putExtra(extraCustomization, customizationInfo);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.font);

        setContentView(R.layout.settings_font_select_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_navigate_before_white_24dp));

        customizationInfo = getIntent().getParcelableExtra(extraCustomization);
        // Without a CustomizationInfo there is nothing to edit, so the activity closes and skips
        // all later setup, leaving the demo keyboard and settings unset.
        if (customizationInfo == null) {
            finish();
        } else {
            selectedFont = customizationInfo.font;
            // A missing font falls back to the first entry of Fonts.fontNames.
            selectedFont = selectedFont == null ? Fonts.fontNames[0] : selectedFont;

            settingsValues = SettingsValues.create(this, SubtypeSwitcher.getInstance().getCurrentLocale(), false);
            // Fonts are loaded off the main thread. The list order must match Fonts.fontPaths,
            // because the adapter maps list positions back to that array.
            new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    List<Typeface> typefaces = new ArrayList<>();
                    AssetManager assets = getAssets();
                    for (String font : Fonts.fontPaths) {
                        // An empty path stands for the platform default font, so it still gets a
                        // Typeface and positions stay in step with Fonts.fontPaths.
                        if (TextUtils.isEmpty(font)) {
                            typefaces.add(Typeface.defaultFromStyle(Typeface.NORMAL));
                        } else {
                            typefaces.add(Typeface.createFromAsset(assets, font));
                        }
                    }

                    return typefaces;
                }

                @Override
                protected void onPostExecute(Object o) {
                    // onPostExecute runs on the main thread after onCreate has returned, so
                    // demoKeyboard already exists before any row can be tapped.
                    List<Typeface> typefaces = (List<Typeface>) o;

                    FontAdapter adapter = new FontAdapter(FontSelectActivity.this, FontSelectActivity.this, typefaces);
                    ListView listView = (ListView) findViewById(R.id.listView);
                    listView.setAdapter(adapter);
                    // The adapter is also the click listener because it reads Fonts.fontPaths by
                    // the same positions it draws.
                    listView.setOnItemClickListener(adapter);
                }
            }.execute();

            demoKeyboard = new DemoKeyboard(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_font_select_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // This case deliberately falls through into the home case, so done sets RESULT_OK and
            // then closes the screen. Pressing up alone leaves the result unset, which Android
            // reports as RESULT_CANCELED.
            case R.id.action_done:
                setResult(RESULT_OK, new Intent().putExtra(extraTypeface, selectedFont));
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    public final void refreshDemoKeyboard() {
        FrameLayout demoFrame = (FrameLayout) findViewById(R.id.demoKeyboard);
        // The demo frame is revealed with a fade-in only on the first tap, and later taps just
        // redraw the keyboard inside it.
        if (demoFrame.getVisibility() != View.VISIBLE) {
            demoFrame.setVisibility(View.VISIBLE);
            demoFrame.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
        }

        // customizationInfo already holds the newly tapped font, so the demo shows that font.
        demoKeyboard.showKeyboard(this, demoFrame, settingsValues, customizationInfo);
    }

    static class FontAdapter extends ArrayAdapter<Typeface> implements AdapterView.OnItemClickListener {
        private FontSelectActivity activity;

        public FontAdapter(FontSelectActivity activity, Context context, List<Typeface> typefaces) {
            super(context, 0, typefaces);
            this.activity = activity;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set on each call to clear what the
            // previous position left.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.settings_core_item_2_2, parent, false);
            }

            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView caption = (TextView) convertView.findViewById(R.id.caption);

            // Position 0 gets a localized label instead of its name from Fonts.fontNames.
            title.setText(position == 0 ? activity.getString(R.string.defaultFont) : Fonts.fontNames[position]);
            caption.setTypeface(getItem(position));
            // A check mark goes on the right of the row whose path equals selectedFont. For
            // example, tapping row 3 makes fontPaths[3] the selection, and only row 3 shows the
            // mark after the refresh.
            caption.setCompoundDrawablesWithIntrinsicBounds(0, 0, Fonts.fontPaths[position].equals(activity.selectedFont) ? R.drawable.ic_done
                    : 0, 0);

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.selectedFont = Fonts.fontPaths[position];
            // The choice is written into customizationInfo as well, because refreshDemoKeyboard
            // renders from that object and not from selectedFont.
            activity.customizationInfo.font = activity.selectedFont;
            activity.refreshDemoKeyboard();
            // This redraws every visible row so the check mark moves from the old selection to the
            // new one.
            notifyDataSetChanged();
            ((ListView)parent).smoothScrollToPosition(position);
        }
    }
}
