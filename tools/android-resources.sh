#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) right after maven-dependency-plugin
# has copied every AAR of the build (transitive, all scopes) into target/aar-files.
#  1. unpack each AAR; its classes.jar (and libs/*.jar) go into target/classes, where javac,
#     kotlinc and the test class path all see them;
#  2. compile the app's res and every AAR's res with Debian's aapt2 and link them against
#     Debian's framework-res.apk (API 29) -> R.java for the app and every AAR package
#     (target/generated-sources/r) and target/resources.ap_ (binary manifest + resources.arsc);
#  3. write com/android/tools/test_config.properties so that Robolectric loads that .ap_, and
#     the manifest itself, whose receivers it registers.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=target
AAPT2=${AAPT2:-aapt2}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT2" >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "need Debian's aapt2 and framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/aapt2" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aapt2" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
overlays=()
pkgs=()
for a in "$T"/aar-files/*.aar; do
  name=$(basename "$a" .aar)
  d="$T/aar/$name"
  unzip -q -o "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
  done
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/res" ] || continue
  # framework-res.apk is API 29: drop resource dirs for API 30+ (they name android:color/system_*
  # and other newer framework symbols); keep android:lStar (API 31) as a local attr so that
  # androidx.core.R.styleable.ColorStateListItem_android_lStar still exists.
  find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
  find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i \
    's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' {} +
  # aapt2 of Android 10 knows no <macro> (material >= 1.7): inline them
  v="$d/res/values/values.xml"
  if grep -q '<macro ' "$v" 2>/dev/null; then
    sed -n 's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s#@macro/\1\\([<"]\\)#\2\\1#g|p' "$v" > "$d/macros.sed"
    sed -i '/<macro /d' "$v"
    find "$d/res" -name '*.xml' -exec sed -i -f "$d/macros.sed" {} +
  fi
  "$AAPT2" compile --dir "$d/res" -o "$T/aapt2/$name.zip"
  overlays+=(-R "$T/aapt2/$name.zip")
done
"$AAPT2" compile --dir src/main/res -o "$T/aapt2/app-res.zip"

"$AAPT2" link -o "$T/resources.ap_" -I "$FRAMEWORK" \
  --manifest src/main/AndroidManifest.xml --java "$T/generated-sources/r" \
  --auto-add-overlay "${overlays[@]}" -R "$T/aapt2/app-res.zip"

# Every AAR's code needs its own R class (androidx.core.R, com.google.android.material.R, ...).
# aapt2 --extra-packages would write a full copy of the app's R for each (100+ MB of source
# for javac); instead each library R$type extends the app's R$type: the JVM resolves the
# fields through the superclass, and javac accepts androidx.appcompat.R.style.X too.
pkg=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
appR="$T/generated-sources/r/${pkg//.//}/R.java"
# the app keeps its own Manifest.java (the custom permission): no second copy
rm -f "$T/generated-sources/r/${pkg//.//}/Manifest.java"
sed -i 's/^\( *\)public static final class /\1public static class /' "$appR"
types=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' "$appR")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$pkg" ] && continue
  mkdir -p "$T/generated-sources/r/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static class $t extends $pkg.R.$t {}"; done
    echo "}"; } > "$T/generated-sources/r/${p//.//}/R.java"
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
# copy-dependencies fills this again on the next build: no stale AAR versions pile up
rm -rf "$T/aar-files"
