#!/usr/bin/env python3
"""The support library's and androidx's appcompat share their layout names (abc_screen_simple, ...)
in the one resource table that aapt makes, and the support ones come first, so an androidx
AppCompatActivity would inflate the support ContentFrameLayout and fail its cast. This keeps
androidx appcompat's own layouts under the prefix "androidx_":
  appcompat-x.py res <aar dir> <out res dir>  copies them (their @layout references renamed too);
  appcompat-x.py r <R.java of androidx.appcompat>  points that R's layout fields at the copies."""
import glob, os, re, sys

PREFIX = 'androidx_'


def layouts(aar):
    src = glob.glob(os.path.join(aar, 'androidx.appcompat.appcompat-[0-9]*', 'res'))[0]
    found = {}
    for d in glob.glob(os.path.join(src, 'layout*')):
        for f in glob.glob(os.path.join(d, '*.xml')):
            found.setdefault(os.path.basename(d), []).append(f)
    return found


if sys.argv[1] == 'res':
    aar, out = sys.argv[2], sys.argv[3]
    found = layouts(aar)
    names = {os.path.basename(f)[:-4] for fs in found.values() for f in fs}
    ref = re.compile(r'@layout/(%s)\b' % '|'.join(sorted(names, key=len, reverse=True)))
    for d, fs in found.items():
        os.makedirs(os.path.join(out, d), exist_ok=True)
        for f in fs:
            text = ref.sub(lambda m: '@layout/' + PREFIX + m.group(1), open(f, encoding='utf-8').read())
            open(os.path.join(out, d, PREFIX + os.path.basename(f)), 'w', encoding='utf-8').write(text)
else:
    path = sys.argv[2]
    text = open(path, encoding='utf-8').read()
    start = text.index('public static final class layout {')
    end = text.index('}', start)
    block = text[start:end]
    values = dict(re.findall(r'int (\w+)=(0x[0-9a-f]+);', block))
    block = re.sub(r'int (\w+)=(0x[0-9a-f]+);',
                   lambda m: 'int %s=%s;' % (m.group(1), values.get(PREFIX + m.group(1), m.group(2))), block)
    open(path, 'w', encoding='utf-8').write(text[:start] + block + text[end:])
