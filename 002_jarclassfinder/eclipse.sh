#!/bin/bash
# The Eclipse 4.29 IDE that hosts the plug-in: the real Eclipse platform, whose bundles Maven
# copies from Maven Central into target/eclipse/plugins.
#   eclipse.sh [WORKSPACE]  builds the plug-in and its host, then starts Eclipse on $DISPLAY with the
#                           plug-in installed (the workspace defaults to 002_jarclassfinder/workspace)
#   eclipse.sh assemble     run by the build: makes bundles of the Batik jars, makes jxpath's servlet
#                           and JDOM imports optional and writes target/eclipse/configuration/config.ini
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
host=$here/target/eclipse
if [ "${1:-}" != assemble ]; then
  mvn -B -q -f "$here/pom.xml" -DskipTests clean package
  export GDK_BACKEND=x11 NO_AT_BRIDGE=1
  exec java -jar "$host"/plugins/org.eclipse.osgi-[0-9]*.jar -configuration "$host/configuration" \
    -data "${1:-$here/workspace}" -clean -consoleLog -nosplash
fi

# Folds a manifest header into lines of at most 72 bytes
fold_header() { fold -w 70 | sed '2,$s/^/ /'; }

cd "$host/plugins"
for jar in batik-*.jar; do
  version=$(echo "$jar" | sed -E 's/.*-([0-9.]+)\.jar$/\1/')
  packages=$(unzip -Z1 "$jar" | grep -v -e '/$' -e '^META-INF' | grep / | sed 's|/[^/]*$||' | sort -u | tr / . \
    | sed "s/\$/;version=\"$version\"/" | paste -sd,)
  { echo "Bundle-ManifestVersion: 2"
    echo "Bundle-SymbolicName: org.apache.batik.$(echo "$jar" | sed -E 's/^batik-(.*)-[0-9.]+\.jar$/\1/; s/-/./g')"
    echo "Bundle-Version: $version"
    echo "Export-Package: $packages" | fold_header
    echo "DynamicImport-Package: *"; } > ../batik.mf
  jar --update --file "$jar" --manifest ../batik.mf
done

unzip -p commons-jxpath-*.jar META-INF/MANIFEST.MF | tr -d '\r' | sed ':a;N;$!ba;s/\n //g' | grep '^Import-Package' \
  | sed -E 's/(javax\.servlet(\.http|\.jsp)?|org\.apache\.commons\.beanutils|org\.jdom(\.input)?)(,|$)/\1;resolution:=optional\4/g' \
  | fold_header > ../jxpath.mf
jar --update --file commons-jxpath-*.jar --manifest ../jxpath.mf

# Every bundle is started, Felix SCR first, except the framework itself and the fragments
bundles="reference:file:$here/target/classes@start"
for jar in *.jar; do
  case $jar in
    org.eclipse.osgi-[0-9]*) continue ;;
    org.apache.felix.scr-*) start=@2:start ;;
    *) if unzip -p "$jar" META-INF/MANIFEST.MF | grep '^Fragment-Host' >/dev/null; then start=; else start=@start; fi ;;
  esac
  bundles="$bundles,reference:file:$host/plugins/$jar$start"
done
mkdir -p ../configuration
cat > ../configuration/config.ini <<EOF
osgi.framework=file:$(echo "$host"/plugins/org.eclipse.osgi-[0-9]*.jar)
osgi.bundles.defaultStartLevel=4
osgi.configuration.cascaded=false
eclipse.application=org.eclipse.ui.ide.workbench
osgi.bundles=$bundles
EOF
