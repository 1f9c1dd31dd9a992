#!/bin/bash
# aapt.sh FRAMEWORK_RES_APK TARGET_DIR   (the pom runs it from the project dir)
# Unzips each AAR, patches its res for Debian's aapt 1, then makes R.java for the app, for the
# other R packages the code names, and for every AAR package, and the resource apk Robolectric reads.
set -euo pipefail
fw=$1 out=$2
S=() pk=()
for f in "$out"/aar-files/*.aar; do
  d=$out/aars/$(basename "$f" .aar)
  if [ ! "$d" -nt "$f" ]; then
    rm -rf "$d"; mkdir -p "$d"
    if command -v unzip >/dev/null; then unzip -qo "$f" -d "$d"; else (cd "$d" && jar xf "$f"); fi
    # aapt 1 reads neither aapt2's <id name=".."/>, nor a format on an android: attr in a
    # declare-styleable, nor an @id/x that comes before its @+id/x
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g; s#="@id/#="@+id/#g' {} +
  fi
  # the support library AARs are there only for javac (Glide 3's overloads): their resources stay out
  case $(basename "$f") in support-*) continue;; esac
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# R packages of the project's own code besides the manifest's (one a line in r-packages.txt)
pk+=($(grep -v '^#' r-packages.txt))
# the fonts the code names (Fonts.fontPaths, CustomizationInfo, KeyboardView, NewRobotoTextView) are
# not in the project: each is a copy of a DejaVu font of the machine under the given name (.ci/run
# installs fonts-dejavu-core and fonts-dejavu-extra), packed as assets into the resource apk
dv=/usr/share/fonts/truetype/dejavu
mkdir -p "$out/assets/fonts"
while read -r name src; do
  cp -u "$dv/$src.ttf" "$out/assets/$name"
done <<'FONTS'
roboto_medium.ttf DejaVuSans-Bold
helvetica_bold.otf DejaVuSans-Bold
fonts/roboto.ttf DejaVuSans
fonts/roboto_bold.ttf DejaVuSans-Bold
fonts/roboto_condensed.ttf DejaVuSansCondensed
fonts/roboto_thin.ttf DejaVuSans-ExtraLight
fonts/roboto_italic.ttf DejaVuSans-Oblique
fonts/roboto_slab.ttf DejaVuSerif
fonts/times.ttf DejaVuSerif
fonts/utm_flamenco.ttf DejaVuSerif-Italic
fonts/comic.ttf DejaVuSansCondensed-Oblique
fonts/cour.ttf DejaVuSansMono
fonts/gothic.ttf DejaVuSansCondensed-Bold
fonts/helvetica.otf DejaVuSans
fonts/san_francisco.otf DejaVuSansCondensed
fonts/oldenglish.ttf DejaVuSerif-BoldItalic
fonts/giddyup.otf DejaVuSerifCondensed-Italic
fonts/jokerman.ttf DejaVuSerifCondensed-BoldItalic
fonts/lemonmilk.otf DejaVuSans-Bold
fonts/lobster.otf DejaVuSerif-BoldItalic
fonts/peace_sans.otf DejaVuSansCondensed-Bold
fonts/luxia.otf DejaVuSerifCondensed
fonts/exodus.otf DejaVuSerifCondensed-Bold
fonts/woodshop.otf DejaVuSansMono-Bold
fonts/aqua.ttf DejaVuSans-Oblique
fonts/determination.otf DejaVuSansMono-BoldOblique
fonts/moon.otf DejaVuSans-ExtraLight
fonts/alice.ttf DejaVuSerif-Italic
fonts/bubblegum.ttf DejaVuSans-BoldOblique
fonts/college_block.otf DejaVuSerif-Bold
fonts/gang_of_three.ttf DejaVuSansCondensed-BoldOblique
fonts/minecrafter.ttf DejaVuSansMono-Bold
fonts/bungee_regular.ttf DejaVuSans-Bold
fonts/chalkduster.ttf DejaVuSansMono-Oblique
fonts/pacifico_regular.ttf DejaVuSerifCondensed-BoldItalic
fonts/uvndoimoi.ttf DejaVuSerif
fonts/uvndzungdakao.ttf DejaVuSerifCondensed-Bold
fonts/uvnhoaky.ttf DejaVuSerif-BoldItalic
fonts/uvnmangtre.ttf DejaVuSansCondensed-Oblique
fonts/uvnmautim1.ttf DejaVuSans-BoldOblique
fonts/char.ttf DejaVuSansMono
fonts/space.ttf DejaVuSans-ExtraLight
FONTS
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -0 dict -M src/main/AndroidManifest.xml -I "$fw" \
  -S src/main/res "${S[@]}" --extra-packages "$(printf '%s\n' "${pk[@]}" | sort -u | paste -sd:)" \
  -A "$out/assets" -J "$out/generated-sources/r" -F "$out/app-res.ap_"
