#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar: its classes go into target/classes,
# its res to Debian's aapt2. aapt2 makes R for the app, com.mivanor.wisepad.sdk and each
# AAR's package (androidx.cardview keeps its given R, its ids pinned by res/values/public.xml;
# aapt2, unlike aapt, lets attr keep type 0x04), and the resource apk that Robolectric reads.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf "$T/generated-sources/r" "$T/flat/app.zip"
mkdir -p "$T/aar-x" "$T/flat" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
overlays=() pkgs=com.mivanor.wisepad.sdk
for aar in "$T"/aar/*.aar; do
  n=$(basename "$aar" .aar) d="$T/aar-x/$(basename "$aar" .aar)"
  if [ ! -f "$d/.done" ]; then
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'; done
    [ -d "$d/res" ] && aapt2 compile --dir "$d/res" -o "$T/flat/$n.zip"
    touch "$d/.done"
  fi
  [ -f "$T/flat/$n.zip" ] && overlays+=(-R "$T/flat/$n.zip")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != androidx.cardview ] && pkgs="$pkgs:$p"
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml "${assets[@]}" \
  --java "$T/generated-sources/r" --extra-packages "$pkgs" --auto-add-overlay "${overlays[@]}" -R "$T/flat/app.zip"
B=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.obnetro.tmt.administrator.tmt_etimsunmiv_100
PROPS
