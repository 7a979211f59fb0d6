#!/usr/bin/env bash
# Build step run by Maven (generate-sources) after the AARs are copied to target/aar-files:
# unpacks every AAR's classes into target/classes and its res/ for aapt, then lets Debian's aapt make R for the
# app and every library and the resource table Robolectric loads (target/test-classes/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=(-S src/main/res)
packages=()
androidx=()
for f in "$T"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    dest=$T/classes
    case "$name" in androidx.*) dest=$T/test-classes ;; esac  # Robolectric's own AARs and androidx run-time classes (test scope)
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [[ "$name" == androidx.* ]]; then
      # androidx 1.0.0 is the support library 28 repackaged: its resources bear the support library's names, which
      # make its R, but its layouts name androidx classes: they join as androidx_<name>, and its R points at them
      for l in "$dir"/res/layout*/*.xml; do
        [ -f "$l" ] || continue
        d=$T/androidx-res/$(basename "$(dirname "$l")") && mkdir -p "$d"
        sed 's|@layout/|@layout/androidx_|g' "$l" > "$d/androidx_$(basename "$l")"
      done
      androidx+=("$pkg")
    else
      res_args+=(-S "$dir/res")
    fi
    packages+=("$pkg")
  fi
done
[ -d "$T/androidx-res" ] && res_args+=(-S "$T/androidx-res")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
for pkg in "${androidx[@]}"; do
  perl -0pi -e 's{class layout \{.*?\n    \}}{my $b = $&; my %v = $b =~ /int androidx_(\w+)=(\w+);/g;
    $b =~ s/int (\w+)=\w+;/exists $v{$1} ? "int $1=$v{$1};" : $&/ge; $b}se' "$T/generated-sources/r/${pkg//.//}/R.java"
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.galnovik.dpmm
PROPS
