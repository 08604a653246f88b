#!/usr/bin/env python3
"""Make AAR (and app) resources acceptable to Debian's aapt (v1).

AARs are built with AGP/aapt2, which accepts a few forms that aapt v1 rejects:
  * <id name="x"/> in values            -> rewritten to <item type="id" name="x"/>
  * <attr name="android:x" format="..."/> inside a declare-styleable
    (aapt v1 reads it as a redefinition of the framework attribute) -> format dropped
  * the same <attr name="x"/> twice in one declare-styleable -> second one dropped
  * <dimen name="x">30%</dimen> (a fraction)   -> <item name="x" type="dimen">30%</item>
  * forward references @id/x to an id created later (@+id/x) in the same layout
    -> every id used anywhere is declared in a generated values file

Debian's framework-res.apk is Android 10 (API 29); AARs also use framework resources
of API 30+ (android:lStar, @android:color/system_accent1_100, ...).  With --supplement-out
this script writes a tiny resource package "android" (ids 0x01xxxxxx) that declares just
those missing resources with their real public ids, read from android.R$* in the
android-all jar; aapt -x builds it and the main aapt call takes it as a second -I.

usage: aapt-compat.py --ids-out DIR [--rewrite RES ...] [--scan RES ...]
                      [--supplement-out DIR --android-all JAR --framework-res APK]
  --rewrite RES  values XML under RES is rewritten in place (unpacked AAR copies only)
  --scan RES     RES is only read, for ids (the app's own src/main/res)
  --ids-out DIR  writes DIR/values/aapt-compat-ids.xml; pass DIR to aapt as the last -S
"""
import argparse, glob, os, re, subprocess, sys

ID_TAG = re.compile(r'<id(\s+name="[^"]+")\s*(?:/>|>\s*</id>)')
FRACTION_DIMEN = re.compile(r'<dimen(\s+name="[^"]+")\s*>\s*(-?[0-9.]+%p?)\s*</dimen>')
ATTR_TAG = re.compile(r'<attr\b([^>]*?)(/?)>')
STYLEABLE = re.compile(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', re.S)
SIMPLE_ATTR = re.compile(r'[ \t]*<attr\s+name="([^"]+)"\s*/>[ \t]*\n?')
ID_REF = re.compile(r'@\+?id/([A-Za-z0-9_.]+)')
ID_DECL = re.compile(r'<item\b[^>]*\btype="id"[^>]*\bname="([^"]+)"|<item\b[^>]*\bname="([^"]+)"[^>]*\btype="id"')


def fix_attr(m):
    body = m.group(1)
    if re.search(r'\bname="android:', body):
        body = re.sub(r'\s+format="[^"]*"', '', body)
    return '<attr%s%s>' % (body, m.group(2))


def dedupe_styleable(m):
    seen = set()

    def one(a):
        if a.group(1) in seen:
            return ''
        seen.add(a.group(1))
        return a.group(0)
    return m.group(1) + SIMPLE_ATTR.sub(one, m.group(2)) + m.group(3)


def rewrite_values(text):
    text = ID_TAG.sub(r'<item type="id"\1/>', text)
    text = FRACTION_DIMEN.sub(r'<item\1 type="dimen">\2</item>', text)
    text = ATTR_TAG.sub(fix_attr, text)
    return STYLEABLE.sub(dedupe_styleable, text)


ANDROID_REF = re.compile(r'@android:([a-z]+)/([A-Za-z0-9_.]+)')
ANDROID_ATTR_REF = re.compile(r'\?android:(?:attr/)?([A-Za-z0-9_]+)')
ANDROID_NAME = re.compile(r'\bname="android:([A-Za-z0-9_]+)"')
ANDROID_XML_ATTR = re.compile(r'\sandroid:([A-Za-z_][A-Za-z0-9_]*)\s*=')

# placeholder definitions: only their names, types and ids matter (Robolectric uses the real
# SDK 35 framework resources at run time)
PLACEHOLDER = {
    'attr': '<attr name="%s"/>',
    'color': '<color name="%s">#ff000000</color>',
    'dimen': '<dimen name="%s">0dp</dimen>',
    'drawable': '<drawable name="%s">#00000000</drawable>',
    'id': '<item type="id" name="%s"/>',
    'integer': '<integer name="%s">0</integer>',
    'bool': '<bool name="%s">false</bool>',
    'string': '<string name="%s"></string>',
    'style': '<style name="%s"/>',
    'fraction': '<item type="fraction" name="%s">100%%</item>',
    'array': '<array name="%s"/>',
    'plurals': '<plurals name="%s"><item quantity="other"></item></plurals>',
}
ATTR_FORMATS = {'lStar': 'float'}


def android_refs(path, text):
    refs = set(ANDROID_REF.findall(text))
    refs.update(('attr', n) for n in ANDROID_ATTR_REF.findall(text))
    refs.update(('attr', n) for n in ANDROID_NAME.findall(text))
    if not os.path.basename(os.path.dirname(path)).startswith('values'):
        refs.update(('attr', n) for n in ANDROID_XML_ATTR.findall(text))
    return refs


def write_supplement(out, refs, android_all, framework_res):
    dump = subprocess.run(['aapt', 'dump', 'resources', framework_res], capture_output=True, text=True).stdout
    known = set(re.findall(r'spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+):', dump))
    missing = sorted((t, n) for t, n in refs if '%s/%s' % (t, n) not in known)
    types = sorted({t for t, _ in missing})
    ids = {}
    if types:
        javap = subprocess.run(['javap', '-constants', '-cp', android_all] + ['android.R$' + t for t in types],
                               capture_output=True, text=True).stdout
        cls = None
        for line in javap.splitlines():
            m = re.match(r'public final class android\.R\$(\w+)', line)
            if m:
                cls = m.group(1)
            m = re.search(r'public static final int (\w+) = (-?\d+);', line)
            if m and cls:
                ids[(cls, m.group(1))] = int(m.group(2)) & 0xffffffff
    public, defs, unknown = [], [], []
    for t, n in missing:
        rid = ids.get((t, n.replace('.', '_')))
        if rid is None or t not in PLACEHOLDER:
            unknown.append('%s/%s' % (t, n))
            continue
        public.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, n, rid))
        d = PLACEHOLDER[t] % n
        if t == 'attr' and n in ATTR_FORMATS:
            d = '<attr name="%s" format="%s"/>' % (n, ATTR_FORMATS[n])
        defs.append('  ' + d)
    os.makedirs(os.path.join(out, 'res', 'values'), exist_ok=True)
    with open(os.path.join(out, 'AndroidManifest.xml'), 'w') as fh:
        fh.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(out, 'res', 'values', 'public.xml'), 'w') as fh:
        fh.write('<resources>\n%s\n</resources>\n' % '\n'.join(public))
    with open(os.path.join(out, 'res', 'values', 'defs.xml'), 'w') as fh:
        fh.write('<resources>\n%s\n</resources>\n' % '\n'.join(defs))
    print('aapt-compat: framework supplement declares %d resources of API > 29' % len(public))
    if unknown:
        print('aapt-compat: not in android-all either (aapt will fail on them): ' + ' '.join(unknown), file=sys.stderr)
    return len(public)


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--ids-out', required=True)
    ap.add_argument('--rewrite', nargs='*', default=[])
    ap.add_argument('--scan', nargs='*', default=[])
    ap.add_argument('--supplement-out')
    ap.add_argument('--android-all')
    ap.add_argument('--framework-res')
    a = ap.parse_args()
    refs = set()

    rewritten = 0
    used, declared = set(), set()
    for res in a.rewrite + a.scan:
        for f in glob.glob(os.path.join(res, '*', '*.xml')):
            with open(f, encoding='utf-8') as fh:
                text = fh.read()
            if res in a.rewrite and os.path.basename(os.path.dirname(f)).startswith('values'):
                new = rewrite_values(text)
                if new != text:
                    with open(f, 'w', encoding='utf-8') as fh:
                        fh.write(new)
                    rewritten += 1
                    text = new
            used.update(ID_REF.findall(text))
            refs.update(android_refs(f, text))
            for d in ID_DECL.findall(text):
                declared.add(d[0] or d[1])

    out = os.path.join(a.ids_out, 'values')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'aapt-compat-ids.xml'), 'w', encoding='utf-8') as fh:
        fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name in sorted(used - declared):
            fh.write('    <item type="id" name="%s"/>\n' % name)
        fh.write('</resources>\n')
    print('aapt-compat: rewrote %d values files, declared %d ids' % (rewritten, len(used - declared)))
    if a.supplement_out:
        write_supplement(a.supplement_out, refs, a.android_all, a.framework_res)


main()
