#!/bin/bash
# Unpacks the library AARs (classes into target/classes, test AARs into target/test-classes)
# and runs Debian's aapt to make R for the app and each library package, and target/resources.ap_.
set -e
T="$1"; B="$(cd "$(dirname "$0")/.." && pwd)"
X="$T/aar-x"; mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
unpack() { # $1 = folder of AARs, $2 = classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$X/$(basename "$aar" .aar)"
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -e "$j" ]; then unzip -q -o "$j" -d "$2" -x 'META-INF/*' >/dev/null || [ $? -eq 11 ]; fi
      done
    fi
  done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"
# Caldroid and material-calendarview are built on the old support library: point them at the AndroidX classes
java "$B/tools/Jetify.java" "$T/classes/com/roomorama/caldroid" "$T/classes/com/antonyt/infiniteviewpager" "$T/classes/com/prolificinteractive/materialcalendarview" "$T/classes/android/support/v4/view"
RES=(); PKGS=()
for aar in "$T"/aars/*.aar; do
  d="$X/$(basename "$aar" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${RES[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" 2>&1 | { grep -v 'nothing matches overlay' || true; }
exit "${PIPESTATUS[0]}"
