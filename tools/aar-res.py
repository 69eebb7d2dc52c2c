#!/usr/bin/env python3
"""Makes the unpacked AARs' resources acceptable to Debian's aapt (v1), which links them all in
one run, as the Android build's resource merger would: an attr that several libraries define
(support 28 and androidx alike) keeps one definition, the newest library's, and is only referenced
elsewhere; a declare-styleable that stands twice is joined into one, naming each attr once; a
framework attr in a styleable carries no format; aapt2's <id name=".."/> shorthand becomes
<item type="id" name=".."/>, and a layout's @id/ reference to an id it declares later, @+id/.
A framework attr that the framework-res.apk aapt links against lacks (newer than its API level,
such as android:lStar) becomes an app attr named android_lStar, so that the libraries' R fields
(ColorStateListItem_android_lStar) keep their names.
Usage: aar-res.py target/aar framework-res.apk   (in place; run once on freshly unpacked AARs)."""
import glob, os, re, subprocess, sys
import xml.etree.ElementTree as ET

root = sys.argv[1]
dump = subprocess.run(['aapt', 'dump', 'resources', sys.argv[2]], capture_output=True, text=True).stdout
framework = set(re.findall(r'spec resource 0x\w+ android:attr/(\w+)', dump))
newer = set()
dirs = sorted(glob.glob(os.path.join(root, '*', 'res')), key=lambda d: ('com.android.support' in d, d))
files = [f for d in dirs for f in sorted(glob.glob(os.path.join(d, 'values*', '*.xml')))]
trees = {f: ET.parse(f) for f in files}

def defines(a):
    return a.get('format') is not None or len(a) > 0

chosen = {}    # attr name -> element that keeps its definition
bare = {}      # attr name -> first bare top-level element
for f in files:
    for el in trees[f].getroot():
        attrs = [el] if el.tag == 'attr' else list(el) if el.tag == 'declare-styleable' else []
        for a in attrs:
            name = a.get('name') or ''
            if name and not name.startswith('android:'):
                if defines(a):
                    chosen.setdefault(name, a)
                elif el is a:
                    bare.setdefault(name, a)

styleables = {}
for f in files:
    res = trees[f].getroot()
    for el in list(res):
        if el.tag == 'id':
            el.tag = 'item'; el.set('type', 'id')
        elif el.tag == 'attr':
            name = el.get('name') or ''
            if name in chosen and chosen[name] is not el or name not in chosen and bare.get(name) is not el:
                res.remove(el)
        elif el.tag == 'declare-styleable':
            first = styleables.setdefault(el.get('name'), el)
            if first is not el:
                res.remove(el)
            seen = {a.get('name') for a in first} if first is not el else set()
            for a in list(el):
                name = a.get('name') or ''
                if first is el:
                    if name in seen:
                        el.remove(a); continue
                    seen.add(name)
                elif name in seen:
                    continue
                else:
                    seen.add(name); first.append(a)
                if name.startswith('android:') and name[8:] not in framework:
                    a.set('name', 'android_' + name[8:]); newer.add(a.get('name'))
                if name.startswith('android:') or chosen.get(name) is not a:
                    for k in [k for k in a.attrib if k != 'name']:
                        del a.attrib[k]
                    for c in list(a):
                        a.remove(c)
for name in sorted(newer - set(chosen)):
    ET.SubElement(trees[files[0]].getroot(), 'attr', name=name)
for f in files:
    trees[f].write(f, encoding='utf-8', xml_declaration=True)

for d in dirs:
    for f in glob.glob(os.path.join(d, 'layout*', '*.xml')):
        with open(f, encoding='utf-8') as h:
            text = h.read()
        if '"@id/' in text:
            with open(f, 'w', encoding='utf-8') as h:
                h.write(text.replace('"@id/', '"@+id/'))
