#!/usr/bin/env bash
# Called by exec-maven-plugin in the generate-sources phase (see pom.xml).
#  1. unzips every AAR that maven-dependency-plugin copied to target/aar-files/{main,test}
#  2. puts each AAR's classes.jar (and libs/*.jar) into target/classes (main AARs)
#     or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  3. links src/main/res + every AAR's res with Debian's aapt into target/resources.apk
#     and writes R.java only for the AAR packages (never for the app package, whose
#     R.java is hand-written and pinned by res/values/public.xml)
#  4. writes com/android/tools/test_config.properties for Robolectric
#  6. generates Java from the .aidl files under src/main/aidl and stubs/aidl into
#     target/generated-sources/aidl (framework parcelables they use: tools/framework.aidl)
#  5. copies src/main/java to target/main-java, less the files that excluded-sources.txt lists
#     (first-commit files that do not compile yet); Kotlin and javac both compile that copy
# Usage: android-build.sh BASEDIR BUILD_DIR FRAMEWORK_APK_OR_JAR APP_PACKAGE
set -euo pipefail
BASE=$1; T=$2; FW=$3; APP_PKG=$4
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
GEN=$T/generated-sources/aapt
X=$T/aar                          # one folder per unzipped AAR
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "framework resources not found: $FW" >&2; exit 1; }

rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# unzip exits 11 (and prints "caution: filename not matched") when a name pattern matches nothing: fine here
unz() {
  local rc=0; unzip -qq -o "$@" 2>"$T/unzip.err" || rc=$?
  if [ $rc -ne 0 ] && [ $rc -ne 11 ]; then cat "$T/unzip.err" >&2; echo "unzip $* failed ($rc)" >&2; exit $rc; fi
}

S_ARGS=(); PKGS=()
for kind in main test; do
  dest=$T/classes; [ $kind = test ] && dest=$T/test-classes
  for aar in "$T"/aar-files/$kind/*.aar; do
    [ -e "$aar" ] || continue
    n=$(basename "$aar" .aar)
    unz "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$X/$n"
    for j in "$X/$n/classes.jar" "$X/$n"/libs/*.jar; do
      [ -f "$j" ] && unz "$j" -x 'META-INF/MANIFEST.MF' -d "$dest"
    done
    if [ $kind = main ] && [ -d "$X/$n/res" ] && [ -n "$(ls -A "$X/$n/res")" ]; then
      S_ARGS+=(-S "$X/$n/res")
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$X/$n/AndroidManifest.xml" | head -1)")
    fi
  done
done

# Newer AARs write <id name="x"/>, which only aapt2 reads; aapt (v1) wants <item type="id" name="x"/>.
find "$X" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g'
# API 29's framework-res.apk lacks android:lStar (API 31), used by androidx.core >= 1.7 in one
# styleable. Only when linking against it, swap it for a local attr of the same R field name.
if [ "${FW##*.}" = apk ]; then
  find "$X" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g'
fi

# library R classes that aapt writes from the app's resources (the same resource table), and the
# R of mx.com.zalratec that its view binding PinPadBinding (pin_pad.xml) reads
PKGS+=(com.rentetor.minerva.core com.rentetor.bil_lib mx.com.zalratec)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
# -S order = priority: the app's res first, the AARs' after (--auto-add-overlay adds what only they have).
# --custom-package sends the R.java that aapt always writes for the app to a throw-away package.
aapt package -f -m --auto-add-overlay --no-version-vectors --non-constant-id \
  -M "$MANIFEST" -S "$APP_RES" "${S_ARGS[@]}" "${ASSETS[@]}" -I "$FW" \
  -F "$T/resources.apk" -J "$GEN" \
  --custom-package aapt.discarded --extra-packages "$EXTRA"
rm -rf "$GEN/aapt"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.apk
android_custom_package=$APP_PKG
EOF
# 5. the source root that the pom compiles: src/main/java less the excluded files
rm -rf "$T/main-java"; cp -r "$BASE/src/main/java" "$T/main-java"
sed -e 's/#.*//' "$BASE/excluded-sources.txt" | while read -r f; do
  [ -n "$f" ] || continue
  [ -e "$BASE/src/main/java/$f" ] || { echo "excluded-sources.txt: no such file: $f" >&2; exit 1; }
  rm -f "$T/main-java/$f"
done

# 6. AIDL interfaces
AIDL_OUT=$T/generated-sources/aidl; rm -rf "$AIDL_OUT"; mkdir -p "$AIDL_OUT"
for root in "$BASE/src/main/aidl" "$BASE/stubs/aidl"; do
  [ -d "$root" ] || continue
  find "$root" -name '*.aidl' | while read -r f; do
    aidl -p"$BASE/tools/framework.aidl" -I"$BASE/src/main/aidl" -I"$BASE/stubs/aidl" -o"$AIDL_OUT" "$f"
  done
done

echo "android-build: ${#PKGS[@]} AAR res dirs linked into $T/resources.apk against $FW; R.java for: $EXTRA" | cut -c1-400
