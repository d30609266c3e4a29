#!/usr/bin/env bash
# Unpacks the AARs Maven copied, makes R.java for the app and each library with Debian's aapt,
# and points Robolectric at the compiled resources and the manifest.
set -euo pipefail
target="$1"
base="$(pwd)"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/exploded" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
ress=()
pkgs=()
unpack() { # dir-of-aars classes-dir [skip-dir: AARs already unpacked from there, and no res from these]
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name="$(basename "$aar" .aar)"
    [ -n "${3:-}" ] && { [ -e "$3/$name.aar" ] && continue; }
    out="$target/exploded/$name"
    if [ ! -f "$out/.done" ] || [ "$aar" -nt "$out/.done" ]; then
      rm -rf "$out"; mkdir -p "$out"
      unzip -q -o "$aar" -d "$out"
      [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$2" -x 'META-INF/*'
      touch "$out/.done"
    fi
    if [ -z "${3:-}" ] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
      ress+=(-S "$out/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes" "$target/aar"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra="$(IFS=:; echo "${pkgs[*]}")"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${ress[@]}" "${assets[@]}" \
  -I "$fw" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.obbemex.gifmaker
PROPS
