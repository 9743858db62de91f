#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources) from ${basedir}, after dependency:copy-dependencies has
# copied every AAR to target/aar/. Needs Debian's aapt + android-framework-res, and npm for React Native.
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p target/classes target/generated-sources/r target/npm
# React Native 0.61.5's AAR ships inside the npm package react-native (package/android/...)
RN=0.61.5
if [ ! -f target/npm/react-native-$RN.aar ]; then
  (cd target/npm && npm pack --silent react-native@$RN >/dev/null \
    && tar xzf react-native-$RN.tgz package/android/com/facebook/react/react-native/$RN/react-native-$RN.aar \
    && mv package/android/com/facebook/react/react-native/$RN/react-native-$RN.aar . && rm -rf package react-native-$RN.tgz)
fi
cp target/npm/react-native-$RN.aar target/aar/
# react-native-gesture-handler 1.10.3 ships its Android Java sources (RNGestureHandlerEnabledRootView): a source root
GH=1.10.3
if [ ! -d target/generated-sources/gesture-handler/com ]; then
  (cd target/npm && npm pack --silent react-native-gesture-handler@$GH >/dev/null && rm -rf package \
    && tar xzf react-native-gesture-handler-$GH.tgz package/android && mkdir -p ../generated-sources/gesture-handler \
    && cp -r package/android/lib/src/main/java/. package/android/src/main/java/. ../generated-sources/gesture-handler/ \
    && rm -rf package react-native-gesture-handler-$GH.tgz)
fi
res=() pkgs=()
for a in target/aar/*.aar; do
  d=${a%.aar}/; rm -rf "$d"; unzip -qo "$a" -d "$d"; rm "$a"
  [ -d "$d"res ] && find "$d"res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -s "$j" ] && { unzip -qo "$j" -d target/classes 2>/dev/null || true; }; done
  # the old support library (android.support.*) gives classes only: its res clash with androidx's under aapt v1
  case "$(basename "$a")" in
    appcompat-v7-28*|design-28*|support-*-28*|support-v4-28*|recyclerview-v7-28*|cardview-v7-28*|animated-vector-drawable-28*|\
    coordinatorlayout-28*|customview-28*|drawerlayout-28*|swiperefreshlayout-28*|transition-28*|viewpager-28*|asynclayoutinflater-28*|\
    cursoradapter-28*|documentfile-28*|interpolator-28*|loader-28*|localbroadcastmanager-28*|print-28*|slidingpanelayout-28*|\
    versionedparcelable-28*|runtime-1.1.1*|livedata-1.1.1*|livedata-core-1.1.1*|viewmodel-1.1.1*) continue;;
  esac
  [ -d "$d"res ] && res+=(-S "$d"res)
  [ -s "$d"R.txt ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)")
done
# the project's own library packages import their own R; their resources live in the one res/ tree
pkgs+=(com.nortatec.message com.nortatec.app.svideo com.nortatec.app.imagepicker com.nortatec.lib.mediafilepreview
  com.nortatec.lib.share com.nortatec.app.livechat com.nortatec.lib.basekit com.nortatec.lib.webview com.sh.sdk.shareinstall)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I $FW -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F target/app.ap_
# the app's Manifest class (custom permissions) is the first commit's own generated copy
find target/generated-sources/r -name Manifest.java -delete
echo "aapt: R.java for com.norteren.dadedynasty + ${#pkgs[@]} packages; target/app.ap_ written"
