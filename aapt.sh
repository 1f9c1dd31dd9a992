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
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -0 dict -M src/main/AndroidManifest.xml -I "$fw" \
  -S src/main/res "${S[@]}" --extra-packages "$(printf '%s\n' "${pk[@]}" | sort -u | paste -sd:)" \
  -J "$out/generated-sources/r" -F "$out/app-res.ap_"
