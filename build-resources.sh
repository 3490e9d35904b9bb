#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the androidx AARs, compiles their res/ and the app's with
# Debian's aapt2, links target/app.apk and writes the libraries' R classes. The app keeps its own
# R.java (src/main/java), whose ids src/main/res/values/public.xml pins.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

links=()
packages=()
for scope in main test; do
    classes="$T/classes"
    [ "$scope" = test ] && classes="$T/test-classes"
    for aar in "$T/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$T/aar/$name"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
            find "$dir/res" -name '*.xml' -exec sed -i '/android:lStar/d' {} +
            aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
            links+=(-R "$T/flat/$name.zip")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${links[@]}" -R "$T/flat/app.zip" -A src/main/assets -o "$T/app.apk" \
    --java "$T/generated-sources/r" --extra-packages "$extra"

# core reads ColorStateListItem_android_lStar, an API 31 attribute that the framework here lacks.
find "$T/generated-sources/r" -name R.java -exec sed -i -E \
    's/(public static (final )?int ColorStateListItem_lStar ?= ?([0-9]+);)/\1 public static final int ColorStateListItem_android_lStar=\3;/' {} +
rm -f "$T/generated-sources/r/mans/antivirus/security/R.java"
