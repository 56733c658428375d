#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs that copy-dependencies put in target/aars onto the class path, runs aapt over the
# app's and the libraries' resources (R.java and the resource APK), writes Robolectric's
# test_config.properties, and makes the stand-in servers' hosts file and certificate.
set -euo pipefail
cd "$(dirname "$0")"
PASSWORD="$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PKG=com.landevel.apps.mobile.edu

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res_dirs=()
packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither the <id name="x"/> shorthand nor android:lStar (API 31).
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
            -e '/<attr name="android:lStar"\s*\/>/d' {} +
        res_dirs+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -a "${pkg//.//}/R\\\$" >/dev/null; then
        packages+=("$pkg")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I "$FRAMEWORK" ${extra:+--extra-packages "$extra"} -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
EOF

# The stand-in servers (stubs/server) answer for the app's hosts on this machine.
printf '127.0.0.1 cms.app.example adx.spin-view.com whois.pconline.com.cn localhost %s\n' "$(hostname)" > "$T/hosts"
if [ ! -f "$T/standin.p12" ]; then
    keytool -genkeypair -storetype PKCS12 -keyalg EC -groupname secp256r1 -alias standin \
        -dname CN=cms.app.example -ext SAN=dns:cms.app.example,dns:adx.spin-view.com -validity 3650 \
        -keystore "$T/standin.p12" -storepass "$PASSWORD" -keypass "$PASSWORD" >/dev/null 2>&1
fi
