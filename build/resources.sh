#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (classes into
# target/classes, res/ kept for aapt), then has aapt make R.java and target/resources.ap_.
# Usage: resources.sh AAPT FRAMEWORK_RES_APK   (run from the project's root by Maven)
set -e
aapt=$1
framework=$2
target=target
mkdir -p $target/classes $target/generated-sources/r
res_args=()
for aar in $target/aar/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d $target/classes
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done
packages=com.soltebex:android.support.v7.appcompat:android.support.design:android.support.compat
packages=$packages:android.support.coreui:android.support.fragment:android.support.v7.recyclerview
packages=$packages:android.support.transition
"$aapt" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J $target/generated-sources/r --extra-packages $packages \
  -F $target/resources.ap_
