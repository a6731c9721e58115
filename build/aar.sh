#!/bin/bash
# Maven puts no AAR on a class path and has no aapt step; pom.xml runs this script for both.
#   aar.sh unpack DIR OUT     unzip each AAR under DIR (copy-dependencies, repository layout) and merge
#                             its classes.jar and libs/*.jar into the class folder OUT
#   aar.sh aapt DIR RDIR APK  aapt: R.java (final ids) for the app, the helper library and each AAR package
#                             whose classes use its R, into RDIR; the resources APK that Robolectric loads
# Work already done is skipped (stamps), so re-runs cost nothing.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
mode=$1 dir=$2
work=$dir.unpacked

aars() { [ -d "$dir" ] && find "$dir" -name '*.aar' | sort; }
# the unpacked folder of an AAR: its repository path (group/artifact/version) with dots
unpacked() { local rel=${1#$dir/}; echo "$work/$(dirname "$rel" | tr / .)"; }

case $mode in
unpack)
    out=$3
    mkdir -p "$out" "$work"
    for aar in $(aars); do
        dest=$(unpacked "$aar")
        if [ ! -e "$dest/.done" ] || [ "$aar" -nt "$dest/.done" ]; then
            rm -rf "$dest" && mkdir -p "$dest"
            unzip -qo "$aar" -d "$dest"
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dest/AndroidManifest.xml" | head -1)
            # this AAR needs an R of its own when its classes refer to it
            if [ -f "$dest/classes.jar" ] && unzip -p "$dest/classes.jar" | grep -aq "${pkg//.//}/R\\$"; then
                echo "$pkg" > "$dest/.rpackage"
            fi
            touch "$dest/.done"
        fi
        stamp="$out/.aar-$(basename "$dest")"
        if [ ! -e "$stamp" ] || [ "$dest/.done" -nt "$stamp" ]; then
            for jar in "$dest"/classes.jar "$dest"/libs/*.jar; do
                [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
            done
            touch "$stamp"
        fi
    done
    ;;
aapt)
    rdir=$3 apk=$4
    manifest=$root/src/main/AndroidManifest.xml res=$root/src/main/res
    if [ -f "$apk" ] && [ -d "$rdir/com/garlavia/ylsj" ] &&
       [ -z "$(find "$manifest" "$res" "$work" -newer "$apk" -print -quit 2>/dev/null)" ]; then
        exit 0
    fi
    args=() pkgs=top.dalvirix.framework.common
    [ -d "$res" ] && args+=(-S "$res")
    for aar in $(aars); do
        dest=$(unpacked "$aar")
        [ -n "$(ls -A "$dest/res" 2>/dev/null)" ] && args+=(-S "$dest/res")
        [ -f "$dest/.rpackage" ] && pkgs="$pkgs:$(cat "$dest/.rpackage")"
    done
    rm -rf "$rdir" "$apk" && mkdir -p "$rdir"
    aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" "${args[@]}" \
        -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" --extra-packages "$pkgs" -F "$apk"
    ;;
*)
    echo "usage: $0 unpack DIR OUT | aapt DIR RDIR APK" >&2; exit 2
    ;;
esac
