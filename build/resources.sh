#!/bin/bash
# Links the app's and the libraries' resources with Debian's aapt (v1) into R classes for every
# package and a resource APK (with the assets) that Robolectric loads; unpacks the AARs' classes.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/libres" "$T/r.new"
mkdir -p "$T/libres" "$T/r.new" "$T/generated-sources" "$T/classes" "$T/test-classes/com/android/tools"
S=() P=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar) d="$T/aars/$n/"
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then cp -r "$d/res" "$T/libres/$n"; S+=(-S "$T/libres/$n"); fi
done
# What this aapt cannot read in the libraries' resources, written in a form it can.
find "$T/libres" -name '*.xml' -print0 | xargs -0 perl -0pi -e '
  s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g;
  s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g;
  s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;'
find "$T/libres" -path '*/layout*/*.xml' -print0 | xargs -0 sed -i 's/"@id\//"@+id\//g'
PKGS=$(printf '%s\n' "${P[@]}" | grep -v '^net.teltanex.seamless$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${S[@]}" \
  -A "$B/src/main/assets" -I "$FW" --extra-packages "$PKGS" -J "$T/r.new" -F "$T/resources.ap_"
rm -rf "$T/generated-sources/r" && mv "$T/r.new" "$T/generated-sources/r"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=net.teltanex.seamless
PROPS
