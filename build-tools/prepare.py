#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied into target/aar,
compiles the app's and the libraries' resources with Debian's aapt (v1), writes R and Robolectric's
test_config.properties. Usage: prepare.py <project dir>"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, 'target')
classes = os.path.join(target, 'classes')
test_classes = os.path.join(target, 'test-classes')
res_out = os.path.join(target, 'aar-res')
r_out = os.path.join(target, 'generated-sources', 'r')
TEST_ONLY = ('androidx.test', )
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith('/') or name.startswith('META-INF/') and not name.startswith('META-INF/services'):
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(jar.read(name))


def rewrite_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return inline_macros(text, macros)


def inline_macros(text, macros):
    return re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)


def copy_res(src, dest, macros):
    for root, _, files in os.walk(src):
        folder = os.path.basename(root)
        for name in files:
            path = os.path.join(root, name)
            out = os.path.join(dest, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not name.endswith('.xml'):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding='utf-8').read()
            if folder.startswith('values'):
                text = rewrite_values(text, macros)
            else:
                text = inline_macros(text.replace('="@id/', '="@+id/'), macros)
            open(out, 'w', encoding='utf-8').write(text)


def main():
    shutil.rmtree(res_out, ignore_errors=True)
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    res_dirs, packages = [], []
    aars = sorted(glob.glob(os.path.join(target, 'aar', '*.aar')))
    # Libraries that others depend on go last, so that dependents come first as aapt wants.
    order = ['material', 'appcompat', 'lottie', 'taptargetview', 'easypermissions', 'mixpanel', 'library']
    aars.sort(key=lambda p: next((i for i, k in enumerate(order) if k in os.path.basename(p)), len(order)))
    macros = {}
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name.startswith('res/values') and name.endswith('.xml'):
                    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(name).decode('utf-8')):
                        macros[m.group(1)] = m.group(2).strip()
    for aar in aars:
        stem = os.path.basename(aar)[:-4]
        test_only = stem.startswith(TEST_ONLY)
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for name in names:
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    unpack_jar(z.read(name), test_classes if test_only else classes)
            if test_only or not any(n.startswith('res/') and not n.endswith('/') for n in names):
                continue
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            tmp = os.path.join(res_out, stem + '-raw')
            for name in names:
                if name.startswith('res/') and not name.endswith('/'):
                    path = os.path.join(tmp, name)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with open(path, 'wb') as f:
                        f.write(z.read(name))
        dest = os.path.join(res_out, stem)
        copy_res(os.path.join(tmp, 'res'), dest, macros)
        shutil.rmtree(tmp)
        res_dirs.append(dest)
        if package not in packages:
            packages.append(package)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--max-res-version', '29',
           '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-J', r_out, '-F', os.path.join(target, 'resources.ap_'),
           '-A', os.path.join(base, 'src/main/assets'), '-S', os.path.join(base, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)
    for r in glob.glob(os.path.join(r_out, '**', 'R.java'), recursive=True):
        text = open(r, encoding='utf-8').read()
        m = re.search(r'public static (final )?int ColorStateListItem_lStar ?= ?(\d+);', text)
        if m and 'ColorStateListItem_android_lStar' not in text:
            text = text.replace(m.group(0), m.group(0) + '\n        public static final int ColorStateListItem_android_lStar=' + m.group(2) + ';')
            open(r, 'w', encoding='utf-8').write(text)
    conf = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src/main/AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_custom_package=com.free.document.manager\n')


main()
