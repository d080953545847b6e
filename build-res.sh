#!/usr/bin/env bash
# Unpacks every AAR dependency into target/classes and runs aapt over the app's and the AARs' res/.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar
rm -rf "$out" && mkdir -p "$out" target/classes target/generated-sources/r target/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
n=0
for aar in $(tr ':' ' ' < target/aars.txt); do
  n=$((n + 1))
  d="$out/$n"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.lantavel.android
PROPS
