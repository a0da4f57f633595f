#!/usr/bin/env bash
# Run by Maven before compiling. Unpacks each AAR's classes into target/classes and links the app's
# resources with Debian's aapt, which can't read the AARs' own res/: of those, the libraries need
# only their R ids at run time, so the ids are taken from each AAR's R.txt.
set -e
cd "$(dirname "$0")/../target"
mkdir -p classes generated-sources/r aar-res/values aar/x
pkgs=tn.tnplayer.net
for aar in aar/*.aar; do
    if unzip -qo "$aar" classes.jar -d aar/x; then
        unzip -qo aar/x/classes.jar -d classes -x 'META-INF/*'
        rm aar/x/classes.jar
    fi
    unzip -p "$aar" R.txt 2>/dev/null | awk '$1 == "int" && $2 == "id" { print $3 }' >> aar/x/ids
    pkgs="$pkgs:$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)"
done
{
    echo '<resources>'
    sort -u aar/x/ids | sed 's|.*|    <item type="id" name="&"/>|'
    echo '</resources>'
} > aar-res/values/ids.xml
rm aar/x/ids
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -J generated-sources/r \
    -F resources.ap_ -M ../src/main/AndroidManifest.xml -S ../src/main/res -S aar-res \
    -I /usr/share/android-framework-res/framework-res.apk
