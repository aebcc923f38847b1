#!/bin/bash
# android-res.sh APP_MODULE_DIR BUILD_DIR SRC_MAIN_DIR AAR_DIR [TEST_AAR_FILES_DIR]
#  SRC_MAIN_DIR : has AndroidManifest.xml and res/
#  AAR_DIR      : unpacked AARs (<name>/AndroidManifest.xml, <name>/res) from the android-libs module
#  out: BUILD_DIR/generated-sources/r/**/R.java (app, its own library packages and every AAR package; non-final ids)
#       BUILD_DIR/resources.ap_ ; BUILD_DIR/test-classes/com/android/tools/test_config.properties
#       BUILD_DIR/test-aar-classes (classes of test-scope AARs, for surefire additionalClasspathElements)
set -euo pipefail
M=$(readlink -f "$1"); T=$(readlink -m "$2"); SRC=$(readlink -f "$3"); A=$(readlink -f "$4")
OWN_PACKAGES=com.xh.common:com.xh.imaging:com.xh.questiontype:com.xh.lib.camera
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
APP_PKG=$(grep -oE 'package="[^"]+"' "$SRC/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
rm -rf "$T/aar-res" "$T/generated-sources/r" "$T/test-aar-classes"
mkdir -p "$T/aar-res" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/test-aar-classes"
S=(-S "$SRC/res"); P=()
for d in "$A"/*/; do
  n=$(basename "$d"); m="$d/AndroidManifest.xml"; [ -f "$m" ] || continue
  P+=("$(grep -oE 'package="[^"]+"' "$m" | head -1 | cut -d'"' -f2)")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then cp -r "$d/res" "$T/aar-res/$n"; S+=(-S "$T/aar-res/$n"); fi
done
python3 "$M/tools/sanitize-res.py" "$T"/aar-res/*
aapt package -f -m --auto-add-overlay --non-constant-id \
  --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd: -):$OWN_PACKAGES" \
  -M "$SRC/AndroidManifest.xml" "${S[@]}" -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$SRC/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
if [ -n "${5:-}" ] && [ -d "$5" ]; then
  for f in "$5"/*.aar; do [ -e "$f" ] || continue; tmp=$(mktemp -d); (cd "$tmp" && jar xf "$f" classes.jar && cd "$T/test-aar-classes" && jar xf "$tmp/classes.jar"); rm -rf "$tmp"; done
  rm -rf "$T/test-aar-classes/META-INF"
fi
echo "android-res: $(find "$T/generated-sources/r" -name R.java | wc -l) R.java, resources.ap_ $(stat -c %s "$T/resources.ap_") bytes, package $APP_PKG"
