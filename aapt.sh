#!/bin/bash
# Links app + library resources with aapt; writes R.java for each package, the resource APK, and unpacks library classes.
set -e
cd "$(dirname "$0")"
T=target; mkdir -p $T/generated-sources/r $T/classes
res=(-S src/main/res); pk=()
for a in $T/aar/*.aar; do n=$T/aar/$(basename $a .aar); [ -d $n ] || unzip -qo $a -d $n; done
for d in $T/aar/*/; do
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  for j in $d/libs/*.jar; do [ -f "$j" ] && (unzip -qo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true); done
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && res+=(-S $d/res) && pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
for j in $T/jetify/*.jar; do unzip -qo $j -d $T/classes -x 'META-INF/*'; done
python3 jetify.py $T/classes/com/scwang
python3 jetify.py $T/classes/com/bumptech
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ ${extra:+--extra-packages $extra}
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_custom_package=com.cybebex.bixinshop\n' "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
