#!/bin/sh
# Build-time HTTPS set-up for the replacement server (stubs/server/java/replacement/ReplacementServer.java), run by
# the pom before the tests: writes into DIR (the build dir's https/) a hosts file that maps the servers' hostnames and
# this machine's hostname to 127.0.0.1 (for -Djdk.net.hosts.file), a self-signed key (server.p12, for
# -Dreplacement.keystore) and a trust store holding only its certificate (trust.p12, for -Djavax.net.ssl.trustStore).
# No key is committed: each build dir gets its own. The names map to 127.0.0.1 for the project's own target/ and to
# another loopback address (127.0.x.y, from the dir's name) for any other build dir, so that builds run side by side
# each have their own server on port 443.   Usage: sh stubs/server/https-setup.sh DIR PROJECT_DIR
set -e
dir="$1"
address=127.0.0.1
if [ "$dir" != "$2/target/https" ]; then
    sum=$(echo "$dir" | cksum | cut -d' ' -f1)
    address="127.0.$((sum / 256 % 254 + 1)).$((sum % 254 + 1))"
fi
pass=changeit
mkdir -p "$dir"
names="www.festival-backend.example"
for service in start config device geo app notification report ad data graylog; do
    names="$names $service.sdkvendor.example"
done
{
    echo "127.0.0.1 localhost $(hostname)"
    for name in $names; do echo "$address $name"; done
} > "$dir/hosts"
if [ ! -f "$dir/server.p12" ] || [ ! -f "$dir/trust.p12" ]; then
    rm -f "$dir/server.p12" "$dir/trust.p12" "$dir/server.crt"
    san="dns:localhost,ip:127.0.0.1"
    for name in $names; do san="$san,dns:$name"; done
    keytool -genkeypair -alias replacement -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=replacement-server" \
        -ext "SAN=$san" -keystore "$dir/server.p12" -storetype PKCS12 -storepass $pass -keypass $pass
    keytool -exportcert -alias replacement -keystore "$dir/server.p12" -storepass $pass -rfc -file "$dir/server.crt"
    keytool -importcert -noprompt -alias replacement -file "$dir/server.crt" -keystore "$dir/trust.p12" \
        -storetype PKCS12 -storepass $pass
fi
