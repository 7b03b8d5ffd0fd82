#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml); also runnable by hand:
#   bash tools/android-prep.sh target com.sysabex.carwashbusiness
# Needs: unzip, aapt (Debian: apt-get install aapt android-framework-res).
# Input : target/aars-all.txt, target/aars-main.txt (':'-separated AAR paths, written by
#         maven-dependency-plugin:build-classpath with includeTypes=aar in initialize)
# Output: target/included-src/  src/main/java less the files listed in tools/left-out.txt (symbolic links)
#         target/aars/<group path>/<artifact>/<version>/  every AAR unpacked
#         target/classes       classes.jar + libs/*.jar of main-scope AARs (so javac, kotlinc, surefire see them)
#         target/test-classes  the same for test-only AARs (androidx.test:monitor, ...)
#         target/generated-sources/r   R.java for the app package and every AAR package (aapt -m --extra-packages)
#         target/resources.ap_  linked resources (resources.arsc + binary XML + AndroidManifest.xml) for Robolectric
set -euo pipefail
T=$(cd "$1" && pwd); PKG=$2
BASE=$(cd "$(dirname "$0")/.." && pwd)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$T/aars; GEN=$T/generated-sources/r
mkdir -p "$AARS" "$GEN" "$T/classes" "$T/test-classes"

# the sources that are built: all of src/main/java but the first commit's files still left out
APP=com/sysabex/carwashbusiness/ SRC=$T/included-src; rm -rf "$SRC"; mkdir -p "$SRC"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | while read -r f; do
      grep -qxF "${f#$APP}" "$BASE/tools/left-out.txt" && continue
      mkdir -p "$SRC/$(dirname "$f")"; ln -s "$BASE/src/main/java/$f" "$SRC/$f"
    done

IFS=: read -r -a ALL < "$T/aars-all.txt" || true
IFS=: read -r -a MAIN < "$T/aars-main.txt" || true
is_main() { local x; for x in "${MAIN[@]}"; do [ "$x" = "$1" ] && return 0; done; return 1; }

resargs=(); pkgs=()
for aar in "${ALL[@]}"; do
  [ -n "$aar" ] || continue
  rel=${aar#*/repository/}; d=$AARS/${rel%/*}
  if is_main "$aar"; then out=$T/classes; else out=$T/test-classes; fi
  if [ ! -e "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    touch "$d/.unpacked"
  fi
  if is_main "$aar" && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resargs+=(-S "$d/res")
  fi
  if is_main "$aar" && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
  fi
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay \
  -J "$GEN" \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${resargs[@]}" \
  -I "$FW" \
  --custom-package "$PKG" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"
set +x

# Robolectric (no Android Gradle plugin) reads com/android/tools/test_config.properties from the test class path
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_custom_package=$PKG
PROPS
