#!/usr/bin/env python3
"""The Android steps of the Maven build (called by pom.xml through exec-maven-plugin).

  android.py main BUILD_DIR MANIFEST RES_DIR R_DIR
      Unpacks the main AARs (BUILD_DIR/android/main-aars.txt, written by dependency:build-classpath)
      into BUILD_DIR/classes, links src/main/res and every AAR's res with Debian's aapt into
      BUILD_DIR/android/resources.apk and R sources in R_DIR, and writes Robolectric's
      com/android/tools/test_config.properties into BUILD_DIR/test-classes.
  android.py test BUILD_DIR
      Unpacks the test-only AARs (BUILD_DIR/android/test-aars.txt) into BUILD_DIR/test-classes.

Each step is skipped when its inputs have not changed since the last run.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

AAPT = '/usr/bin/aapt'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.ralvirex.premiumapp3'


def read(path):
    with open(path, encoding='utf-8') as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def unpack(kind, build):
    """Unpacks every AAR of the list; returns the unpacked folders in class-path order."""
    android = os.path.join(build, 'android')
    listing = read(os.path.join(android, kind + '-aars.txt')).strip()
    aars = [p for p in listing.split(os.pathsep) if p]
    home = os.path.join(android, kind + '-aars')
    dirs = [os.path.join(home, os.path.basename(a)[:-len('.aar')]) for a in aars]
    stamp, record = os.path.join(android, kind + '.stamp'), os.path.join(android, kind + '-files.txt')
    classes = os.path.join(build, 'classes' if kind == 'main' else 'test-classes')
    if os.path.exists(stamp) and read(stamp) == listing and os.path.isdir(classes):
        return dirs
    # The AARs changed (or this is the first run): take out what the old ones put in.
    if os.path.exists(record):
        for rel in read(record).splitlines():
            try:
                os.remove(os.path.join(classes, rel))
            except FileNotFoundError:
                pass
    shutil.rmtree(home, ignore_errors=True)
    extracted = set()
    for aar, d in zip(aars, dirs):
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        jars = [os.path.join(d, 'classes.jar')]
        libs = os.path.join(d, 'libs')
        if os.path.isdir(libs):
            jars += sorted(os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar'))
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    names = [n for n in z.namelist() if keep(n)]
                    z.extractall(classes, names)
                    extracted.update(n for n in names if not n.endswith('/'))
    if kind == 'main':
        fix_resources(dirs)
    write(record, '\n'.join(sorted(extracted)) + '\n')
    write(stamp, listing)
    return dirs


def keep(name):
    """Class-path entries worth having: not signatures, manifests or Java 9 module files."""
    if name.endswith('module-info.class') or name.startswith('META-INF/versions/'):
        return False
    return not re.match(r'META-INF/([^/]+\.(SF|RSA|DSA|EC)|MANIFEST\.MF)$', name)


def fix_resources(dirs):
    """Rewrites library res/ so that Debian's aapt (Android 10) links it."""
    files = []
    for d in dirs:
        res = os.path.join(d, 'res')
        if not os.path.isdir(res):
            continue
        for sub in os.listdir(res):
            if re.search(r'-v3\d$', sub):  # API 31+ resources name framework values aapt lacks
                shutil.rmtree(os.path.join(res, sub))
            else:
                files += [(sub, os.path.join(res, sub, f)) for f in os.listdir(os.path.join(res, sub)) if f.endswith('.xml')]
    macros = {}
    for sub, path in files:
        if sub.startswith('values'):
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', read(path)):
                macros[name] = value.strip()

    def expand(m):
        value = macros[m.group(1)]
        return re.sub(r'@macro/([\w.]+)', expand, value)

    for sub, path in files:
        text = old = read(path)
        if '@macro/' in text:
            text = re.sub(r'@macro/([\w.]+)', expand, text)
        if sub.startswith('values'):
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'<id\s+name=', '<item type="id" name=', text).replace('</id>', '</item>')
            text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                          lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                          r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            # android:lStar (API 31): keep core's R.styleable.ColorStateListItem_android_lStar as a local attr.
            text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        else:
            text = text.replace('"@id/', '"@+id/')
        if 'android:lStar' in text:
            text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
            text = '\n'.join(l for l in text.split('\n') if 'android:lStar' not in l)
        if text != old:
            write(path, text)


def newest(paths):
    """The newest modification time among the given files and folders and all they hold."""
    t = 0
    for p in paths:
        if os.path.isdir(p):
            for root, ds, fs in os.walk(p):
                t = max([t, os.path.getmtime(root)] + [os.path.getmtime(os.path.join(root, f)) for f in fs])
        elif os.path.exists(p):
            t = max(t, os.path.getmtime(p))
    return t


def link(build, manifest, res, rdir, dirs):
    """Runs aapt over the app's res (first, so it wins) and the AARs' res."""
    android = os.path.join(build, 'android')
    apk = os.path.join(android, 'resources.apk')
    if os.path.exists(apk) and os.path.isdir(rdir) and os.path.getmtime(apk) > newest(
            [manifest, res, os.path.join(android, 'main.stamp')]):
        return apk
    if not os.path.exists(manifest):
        sys.exit('android.py: no ' + manifest)
    symbols, res_dirs = {}, [res] if os.path.isdir(res) else []  # library package -> its R.txt names
    for d in dirs:
        if os.path.isdir(os.path.join(d, 'res')):
            res_dirs.append(os.path.join(d, 'res'))
        rtxt = os.path.join(d, 'R.txt')
        names = set()
        if os.path.exists(rtxt):
            names = {tuple(l.split()[1:3]) for l in read(rtxt).splitlines() if l.strip() and not l.startswith('#')}
        if names:
            package = ET.parse(os.path.join(d, 'AndroidManifest.xml')).getroot().get('package')
            if package and package != APP_PACKAGE:
                symbols.setdefault(package, set()).update(names)
    packages = list(symbols)
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = [AAPT, 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', FRAMEWORK,
           '-J', rdir, '-F', apk + '.tmp']
    for r in res_dirs:
        cmd += ['-S', r]
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    if subprocess.run(cmd).returncode:
        sys.exit('android.py: aapt failed')
    write(os.path.join(android, 'r-packages.txt'), '\n'.join(packages) + '\n')
    for package in [APP_PACKAGE] + packages:
        p = os.path.join(rdir, *package.split('.'), 'R.java')
        text = re.sub(r'[ \t]*/\*\*.*?\*/\n', '', read(p), flags=re.S)
        write(p, text if package == APP_PACKAGE else only(text, symbols[package]))
    os.replace(apk + '.tmp', apk)
    return apk


def only(text, names):
    """A library's R source cut down to the (type, name) pairs of its R.txt; the values stay the app's."""
    out, kind, inside, keeping = [], None, False, True
    for line in text.split('\n'):
        if not inside:
            c = re.match(r'\s*public static final class (\w+) \{', line)
            f = re.match(r'\s*public static final int(?:\[\])? (\w+)\s*=', line)
            kind = c.group(1) if c else kind
            keeping = not f or (kind, f.group(1)) in names
            inside = bool(f)
        if keeping:
            out.append(line)
        if inside and line.rstrip().endswith(';'):
            inside = False
    return '\n'.join(out)


def main():
    kind, build = sys.argv[1], os.path.abspath(sys.argv[2])
    dirs = unpack(kind, build)
    if kind == 'main':
        manifest, res, rdir = (os.path.abspath(a) for a in sys.argv[3:6])
        apk = link(build, manifest, res, rdir, dirs)
        write(os.path.join(build, 'test-classes', 'com', 'android', 'tools', 'test_config.properties'),
              'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
              % (apk, manifest, APP_PACKAGE))


if __name__ == '__main__':
    main()
