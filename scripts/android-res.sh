#!/usr/bin/env bash
set -euo pipefail
T=target; AP=$T/android/resources.ap_
mkdir -p $T/classes $T/generated-sources/r $T/android
S=(); P=()
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
    rm -rf "$d"/res/*-v3[0-9]*
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' {} + 2>/dev/null || true
    ids=$(grep -rhoE '@id/[A-Za-z0-9_.]+' "$d/res" 2>/dev/null | sort -u | sed -E 's#@id/(.*)#<item type="id" name="\1"/>#' || true)
    [ -z "$ids" ] || printf '<resources>%s</resources>\n' "$ids" > "$d/res/values/aapt1-ids.xml"
  fi
  if [ -d "$d/res" ]; then
    S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
if [ -f $AP ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $T/aar -newer $AP 2>/dev/null | head -1)" ]; then exit 0; fi
A=(); [ ! -d src/main/assets ] || A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $AP
