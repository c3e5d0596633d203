# Unpacks the AARs Maven hands in; aapt makes R for the app and libraries, and target/app.apk.
set -e
t=target; n=0; res=; pkgs=
rm -rf $t/aar $t/r; mkdir -p $t/aar $t/classes $t/r
for a; do
  n=$((n+1)); d=$t/aar/$n; unzip -qo "$a" -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*'
  [ ! -d $d/res ] || res="$res -S $d/res"
  [ ! -s $d/R.txt ] || pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pkgs#:} -J $t/r -F $t/app.apk
javac -nowarn -d $t/classes $(find $t/r -name '*.java')
