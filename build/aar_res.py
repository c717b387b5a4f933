"""Copies the resources of each AAR into target/aar-res/<name>/res in a form Debian's aapt (v1)
reads: <id name=".."/> becomes <item type="id" name=".."/>, and an attribute named twice in one
declare-styleable is kept once. Prints the AARs' packages, for aapt's --extra-packages."""
import os, re, sys, zipfile

out, packages = 'target/aar-res', []
for aar in sorted(os.listdir('target/aars/main')) if os.path.isdir('target/aars/main') else []:
    z = zipfile.ZipFile(os.path.join('target/aars/main', aar))
    names = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
    if not names:
        continue
    root = os.path.join(out, aar[:-4])
    for n in names:
        data = z.read(n)
        if n.startswith('res/values') and n.endswith('.xml'):
            text = data.decode('utf-8')
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            def dedupe(m):
                seen, lines = set(), []
                for line in m.group(0).split('\n'):
                    a = re.search(r'<attr name="([^"]+)"', line)
                    if a and a.group(1) in seen and line.strip().endswith('/>'):
                        continue
                    if a:
                        seen.add(a.group(1))
                    lines.append(line)
                return '\n'.join(lines)
            text = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
            data = text.encode('utf-8')
        elif n.endswith('.xml'):
            data = data.replace(b'"@id/', b'"@+id/')
        path = os.path.join(root, n)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'wb').write(data)
    manifest = z.read('AndroidManifest.xml').decode('utf-8')
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
print(':'.join(packages))
