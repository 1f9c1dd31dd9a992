#!/bin/sh
# Stand-in for the theme packages the store serves (keyboard theme APKs): builds the small theme
# packages of this folder with aapt (one theme each: assets/themes_mapping.xml naming colours, the
# keyboard's background, the keys' background (white, grey when pressed) and a summary string of
# the package's resources). Run from this folder:
#   sh build-themes.sh      (needs aapt and /usr/share/android-framework-res/framework-res.apk)
set -e
theme() { # name label package version text-colour background-colour
  d=$(mktemp -d)
  mkdir -p "$d/res/values" "$d/res/drawable" "$d/assets"
  cat > "$d/AndroidManifest.xml" <<EOT
<manifest xmlns:android="http://schemas.android.com/apk/res/android"
    package="$3" android:versionCode="$4" android:versionName="1.$4">
    <application android:label="$2" android:hasCode="false" />
</manifest>
EOT
  cat > "$d/res/values/theme.xml" <<EOT
<resources>
    <color name="$1_key_text">$5</color>
    <color name="$1_background">$6</color>
    <string name="$1_summary">$2</string>
</resources>
EOT
  cat > "$d/res/drawable/$1_keyboard_background.xml" <<EOT
<shape xmlns:android="http://schemas.android.com/apk/res/android">
    <solid android:color="@color/$1_background" />
</shape>
EOT
  cat > "$d/res/drawable/$1_key_background.xml" <<EOT
<selector xmlns:android="http://schemas.android.com/apk/res/android">
    <item android:state_pressed="true"><shape><solid android:color="#ffbdbdbd" /></shape></item>
    <item><shape><solid android:color="#ffffffff" /></shape></item>
</selector>
EOT
  cat > "$d/assets/themes_mapping.xml" <<EOT
<themes>
    <theme themeName="$1" parent="labanV2">
        <string name="themeSummary" value="$1_summary" />
        <color name="keyTextColor" value="$1_key_text" />
        <color name="keyAlphabetTextColor" value="$1_key_text" />
        <drawable name="keyboardBackground" value="$1_keyboard_background" />
        <drawable name="keyBackground" value="$1_key_background" />
    </theme>
</themes>
EOT
  aapt package -f -M "$d/AndroidManifest.xml" -S "$d/res" -A "$d/assets" \
      -I /usr/share/android-framework-res/framework-res.apk -F "$1.apk"
  rm -rf "$d"
}
theme ocean Ocean com.quadeno.labankey.theme.ocean 3 "#ff0e4d92" "#ffbfe3f5"
theme forest Forest com.quadeno.labankey.theme.forest 2 "#ff1b5e20" "#ffc8e6c9"
theme sunset Sunset com.quadeno.labankey.theme.sunset 1 "#ffbf360c" "#ffffe0b2"
