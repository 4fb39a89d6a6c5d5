#!/usr/bin/env python3
"""Android steps of the Maven build that no Maven plugin does without the Android SDK.

  android.py unpack TARGET              (android-libs) every AAR in TARGET/aars: classes.jar and libs/*.jar
                                        into TARGET/classes, res/ into TARGET/aar-res/NAME (rewritten for
                                        Debian's aapt 1.x), the AAR's package into TARGET/aar-res/packages.txt
  android.py stage ROOT TARGET          (teletext) copies ROOT/src/main/java to TARGET/staged-src, less the
                                        files that ROOT/out-of-build.txt names
  android.py resources ROOT TARGET LIBS (teletext) aapt: R.java for the app and the AAR packages, the resource
                                        APK, and com/android/tools/test_config.properties for Robolectric
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'it.selvitia.tt'
EXTRA_PACKAGES = ['it.selvitia.tt2', 'it.selvitia.util']


def unpack(target):
    classes = os.path.join(target, 'classes')
    res_root = os.path.join(target, 'aar-res')
    shutil.rmtree(res_root, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    packages = []
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    jar = os.path.join(target, 'aars', name + '-' + entry.replace('/', '_'))
                    with open(jar, 'wb') as f:
                        f.write(z.read(entry))
                    with zipfile.ZipFile(jar) as j:
                        for member in j.namelist():
                            if not member.endswith('/') and member != 'META-INF/MANIFEST.MF':
                                j.extract(member, classes)
                elif entry.startswith('res/') and not entry.endswith('/') and not newer_than_framework(entry):
                    out = os.path.join(res_root, name, entry)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, 'wb') as f:
                        f.write(z.read(entry))
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    os.makedirs(res_root, exist_ok=True)
    rewrite_res(res_root)
    with open(os.path.join(res_root, 'packages.txt'), 'w') as f:
        f.write('\n'.join(sorted(set(packages))) + '\n')


def newer_than_framework(entry):
    """Resources for API levels above the framework-res.apk that aapt links against (29) are left out."""
    level = re.search(r'-v(\d+)(/|-)', entry)
    return level is not None and int(level.group(1)) > 29


def rewrite_res(res_root):
    """aapt 1.x reads neither <id name="x"/> nor <macro> (whose uses are replaced by their values), and
    refuses a format on a framework attribute that a styleable names, a framework attribute newer than
    its framework-res.apk, and a fraction in a <dimen>."""
    files = glob.glob(os.path.join(res_root, '*', 'res', '*', '*.xml'))
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    framework_attrs = set(re.findall(r'android:attr/(\w+):', dump))
    missing_attrs = set()

    def styleable_attr(m):
        if m.group(1) in framework_attrs:
            return m.group(0)
        missing_attrs.add(m.group(1))
        return '<attr name="android_%s"' % m.group(1)
    macros = {}
    for path in files:
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            with open(path, encoding='utf-8') as f:
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()))
    for path in files:
        with open(path, encoding='utf-8') as f:
            text = original = f.read()
        text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<macro\b.*?</macro>|<macro\b[^>]*/>', '', text, flags=re.S)
        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
        text = re.sub(r'<attr name="android:(\w+)"', styleable_attr, text)
        text = text.replace('"@id/', '"@+id/')
        text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item format="fraction" name="\1" type="dimen">\2</item>', text)
        while '@macro/' in text:
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)].strip(), text)
        if text != original:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(text)
    # A framework attribute newer than API 29 in a styleable becomes a library attribute named android_X,
    # so that the libraries' R.styleable.S_android_X fields still exist.
    compat = os.path.join(res_root, 'framework-compat', 'res', 'values')
    os.makedirs(compat)
    with open(os.path.join(compat, 'attrs.xml'), 'w') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join(
            '    <attr name="android_%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n' % a
            for a in sorted(missing_attrs)))


def stage(root, target):
    src = os.path.join(root, 'src', 'main', 'java')
    out = os.path.join(target, 'staged-src')
    shutil.rmtree(out, ignore_errors=True)
    with open(os.path.join(root, 'out-of-build.txt')) as f:
        left_out = tuple(l.strip() for l in f if l.strip() and not l.startswith('#'))
    for folder, _, names in os.walk(src):
        for name in names:
            rel = os.path.relpath(os.path.join(folder, name), src).replace(os.sep, '/')
            if not rel.startswith(left_out):
                dest = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.copy(os.path.join(src, rel), dest)


def resources(root, target, libs):
    manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
    assets = os.path.join(root, 'src', 'main', 'assets')
    gen = os.path.join(target, 'generated-sources', 'r')
    apk = os.path.join(target, 'resources.ap_')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_root = os.path.join(libs, 'target', 'aar-res')
    with open(os.path.join(res_root, 'packages.txt')) as f:
        packages = [l.strip() for l in f if l.strip()]
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', FRAMEWORK, '-J', gen, '-F', apk,
           '--extra-packages', ':'.join(packages + EXTRA_PACKAGES), '-S', os.path.join(root, 'src', 'main', 'res')]
    for res in sorted(glob.glob(os.path.join(res_root, '*', 'res'))):
        cmd += ['-S', res]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    config = os.path.join(target, 'generated-test-resources', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n'
                'android_custom_package=%s\n' % (apk, manifest, assets, APP_PACKAGE))


if __name__ == '__main__':
    command, args = sys.argv[1], sys.argv[2:]
    {'unpack': unpack, 'stage': stage, 'resources': resources}[command](*args)
