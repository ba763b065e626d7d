#!/usr/bin/env bash
# Packages the Android resources with Debian's aapt into target/resources.apk, pinning every
# resource to the id that the committed R classes hold, and points Robolectric at the result.
# Usage: tools/aapt.sh <project dir>  (run by Maven in generate-sources)
set -euo pipefail
cd "$1"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
R=src/main/java/hu/garvetro/weatherflow/R.java

rm -rf $T/vpi $T/res-pinned $T/generated-sources/aapt
mkdir -p $T/vpi $T/generated-sources/aapt $T/classes/com/android/tools
(cd $T/vpi && jar xf ../deps/library-2.2.3.apklib)
(cd $T/deps && jar xf monitor-*.aar classes.jar && mv classes.jar monitor-classes.jar)

package() { # $1 = res dir, rest = extra aapt arguments
  local res=$1; shift
  aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S "$res" -S $T/vpi/res \
    -A src/main/assets -I $FW "$@"
}

# Pass 1 learns what res defines; public.xml then pins each name to the committed id.
package src/main/res -F $T/pass1.apk
cp -r src/main/res $T/res-pinned
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  aapt dump resources $T/pass1.apk | sed -n 's/.*spec resource 0x[0-9a-f]* [^:]*:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p' |
  while read -r type name; do
    id=$(awk -v t="$type" -v n="${name//./_}" '
      /public static final class/ { cls = $5 }
      cls == t && $0 ~ "int " n " *=" { sub(/.*= */, ""); sub(/;.*/, ""); print; exit }' $R)
    if [ -n "$id" ]; then
      if [ "$type" = id ]; then echo "  <item type=\"id\" name=\"$name\"/>"; fi
      echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
    fi
  done
  echo '</resources>'
} > $T/res-pinned/values/public.xml

package $T/res-pinned -F $T/resources.apk -m -J $T/generated-sources/aapt --custom-package com.viewpagerindicator

cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=hu.garvetro.weatherflow
PROPS
