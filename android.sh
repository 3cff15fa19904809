#!/bin/bash
# Unpacks the AAR dependencies (classes, res) and runs Debian's aapt: R sources and the resource APK.
set -e
cd "$(dirname "$0")"
T=${1:-target}
rm -rf $T/aar $T/aar-classes $T/generated-sources/r && mkdir -p $T/aar $T/aar-classes $T/classes $T/generated-sources/r $T/test-config/com/android/tools
res=() pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x "META-INF/*" -d $T/aar-classes; done
  # Kotlin finds an AAR's top-level functions (e.g. RxBinding's View.clicks) only through its module file.
  unzip -qo "$d/classes.jar" "META-INF/*.kotlin_module" -d $T/aar-classes 2>/dev/null || true
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
done
cp -r $T/aar-classes/. $T/classes/
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -A src/main/assets -S src/main/res "${res[@]}" -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.apk
cat > $T/test-config/com/android/tools/test_config.properties <<P
android_resource_apk=$(cd $T && pwd)/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.eldavik.free.videodownloader.pro
P
