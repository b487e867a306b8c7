#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the aars that Maven copied to
# target/aar-files, compiles the resources with Debian's aapt into R classes and
# target/resources.ap_, writes Robolectric's test config, and makes the stand-in servers'
# TLS keys. Needs: aapt, android-framework-res (apt), unzip, keytool.
set -euo pipefail
T=target
AAR=$T/aar
GEN=$T/generated-sources
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$AAR" "$GEN/r"
mkdir -p "$AAR" "$GEN/r" "$T/classes"
packages=com.draveren.leku
resdirs=()
for f in "$T"/aar-files/*.aar; do
  d="$AAR/$(basename "$f" .aar)"
  mkdir -p "$d"
  unzip -q -o "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then
    # aapt 1 does not read three aapt2 forms used in newer aars
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    resdirs+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res -S stubs/res "${resdirs[@]}" -J "$GEN/r" --extra-packages "$packages" \
  -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenrinor
PROPS

# TLS keys for the stand-in servers (made here, never committed)
TLS=$T/stubs-tls
if [ ! -f "$TLS/trust.p12" ]; then
  mkdir -p "$TLS"
  keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
    -ext SAN=dns:json.astrologyapi.com,dns:calendar-api.example,dns:api.backend.example,dns:menu-server.example \
    -keystore "$TLS/server.p12" -storetype PKCS12 -storepass stubpass -keypass stubpass
  keytool -exportcert -alias stubs -keystore "$TLS/server.p12" -storepass stubpass -file "$TLS/stubs.crt"
  keytool -importcert -noprompt -alias stubs -file "$TLS/stubs.crt" -keystore "$TLS/trust.p12" \
    -storetype PKCS12 -storepass stubpass
fi
