#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AARs:
#   target/aar-files/*.aar       compile-scope AARs (transitive included)
#   target/aar-test-files/*.aar  test-scope AARs (androidx.test:monitor, ... from Robolectric)
# 1. unzips each AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into
#    target/classes (main) or target/test-classes (test): that puts them on Maven's class paths;
# 2. runs aapt over src/main/res + every AAR's res/: R.java for lib.visanet.com.pe.visanetlib and every AAR package
#    -> target/generated-sources/r, and the resource apk for Robolectric -> target/visanetlib.ap_
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

unzip_to() {  # unzip_to ARCHIVE DIR
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else local a; a=$(realpath "$1"); (cd "$2" && jar xf "$a"); fi   # JDK fallback, ~5 s slower
}
extract_aars() {  # extract_aars COPIED_DIR UNPACK_DIR CLASSES_DIR
  mkdir -p "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    rm -rf "$d" && unzip_to "$f" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip_to "$j" "$3"; fi
    done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
extract_aars $T/aar-files      $T/aar      $T/classes
extract_aars $T/aar-test-files $T/aar-test $T/test-classes

GEN=$T/generated-sources/r
rm -rf "$GEN" && mkdir -p "$GEN"
res=(-S src/main/res)      # first -S wins on conflicts
pkgs=()
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "${d%/}/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
set -x
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" \
  --extra-packages "$extra" -A src/main/assets -J "$GEN" -F "$T/visanetlib.ap_"
