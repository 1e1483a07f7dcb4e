#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks each aar, puts its classes.jar into target/classes, then has
# Debian's aapt make R (the app's and every library's, one set of ids) and the resources apk, and
# writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/aars" "$gen" "$target/test-classes/com/android/tools"
for f in "$target"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  [ -d "$target/aars/$n" ] || unzip -qo "$f" -d "$target/aars/$n"
done
res=(-S "$root/src/main/res")
pkgs=()
for d in "$target"/aars/*/; do
  case $(basename "$d") in monitor|espresso-idling-resource|tracing) continue ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$target/classes" -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.evrorex.hillphotoframes
PROPS
