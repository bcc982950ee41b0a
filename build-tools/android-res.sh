#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin copied the .aar files.
#  - explodes every AAR, puts its classes.jar (+ libs/*.jar) into target/classes
#    (AARs that are only in test scope, e.g. androidx.test:monitor, into target/test-classes)
#  - aapt: compiles app res + every AAR res into target/resources.ap_ and writes R.java
#    for the app package and for every AAR package (--extra-packages)
#  - writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASEDIR=$1; TARGET=$2; PKG=$3
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

EXPLODED=$TARGET/aar/exploded
GEN=$TARGET/generated-sources/aapt
TESTRES=$TARGET/generated-test-resources/aapt/com/android/tools
rm -rf "$EXPLODED" "$GEN"; mkdir -p "$EXPLODED" "$GEN" "$TESTRES" "$TARGET/classes" "$TARGET/test-classes"

res_dirs=(); pkgs=()
explode() { # $1 = aar file, $2 = where its classes go
  local aar=$1 dest=$2 name; name=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$EXPLODED/$name"
  if [ -f "$EXPLODED/$name/classes.jar" ]; then unzip -q -o "$EXPLODED/$name/classes.jar" -d "$dest"; fi
  for j in "$EXPLODED/$name"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi; done
}
for aar in "$TARGET"/aar/main/*.aar; do
  explode "$aar" "$TARGET/classes"
  name=$(basename "$aar" .aar)
  if [ -d "$EXPLODED/$name/res" ]; then res_dirs+=(-S "$EXPLODED/$name/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$EXPLODED/$name/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
for aar in "$TARGET"/aar/all/*.aar; do   # test-only AARs (not in main)
  if [ ! -f "$TARGET/aar/main/$(basename "$aar")" ]; then explode "$aar" "$TARGET/test-classes"; fi
done

# aapt2-only syntax that aapt1 rejects ("Found tag id where item is expected"): <id name="x"/>
find "$EXPLODED" -path '*/res/values*' -name '*.xml' -print0 |
  xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g'

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_dirs[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$TARGET/resources.ap_"
cat > "$TESTRES/test_config.properties" <<EOF
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
EOF
echo "android-res: ${#pkgs[@]} AAR packages, $(( ${#res_dirs[@]} / 2 )) res dirs, R.java in $GEN"
