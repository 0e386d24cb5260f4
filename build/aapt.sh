#!/usr/bin/env bash
# Unpacks the AARs onto the class path and makes R (for the app, the `unnamed` library package and
# each AAR) and the resource package that Robolectric reads. Called by the pom: aapt.sh TARGET CLASSES FRAMEWORK_RES
set -e
t=$1; classes=$2; fw=$3
mkdir -p "$classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
S=; P=unnamed
for f in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; (cd "$d" && jar xf "$f")
    [ -f "$d/res/values/values.xml" ] && sed -i 's|<id name=|<item type="id" name=|g' "$d/res/values/values.xml"
  fi
  [ -f "$d/classes.jar" ] && (cd "$classes" && jar xf "$d/classes.jar")
  [ -d "$d/res" ] && S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && P=$P:$p
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$P"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.belnotra.blurimage\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" > "$t/test-classes/com/android/tools/test_config.properties"
