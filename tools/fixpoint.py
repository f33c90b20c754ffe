#!/usr/bin/env python3
"""Brings not-compiled.txt to a fixed point: compiles the staged sources, adds each file the compiler reports an
error in to not-compiled.txt, and repeats until the build compiles. With --retry, first takes every listed file back
in (it stays out again only if it still fails). Run from the project's root: python3 tools/fixpoint.py [--retry]"""
import os, re, subprocess, sys

ROOT = os.path.abspath(os.path.dirname(os.path.dirname(__file__)))
LIST = os.path.join(ROOT, 'not-compiled.txt')
STAGED = os.path.join(ROOT, 'app', 'target', 'staged-src') + '/'
SOURCES = ['src/main/java/', 'stubs/src/main/java/']
ERR = re.compile(r'^(?:e: |\[ERROR\] )(?:file://)?(/[^:\s]+\.(?:kt|java))[:\[]')

def read_list():
    if not os.path.exists(LIST):
        return [], {}
    keep, comments = [], {}
    for line in open(LIST):
        path, _, note = line.rstrip('\n').partition('#')
        if path.strip():
            keep.append(path.strip())
            if note.strip():
                comments[path.strip()] = note.strip()
    return keep, comments

def write_list(paths, comments):
    with open(LIST, 'w') as f:
        for p in sorted(set(paths)):
            f.write(p + ('  # ' + comments[p] if p in comments else '') + '\n')

def repo_path(staged):
    rel = staged[len(STAGED):] if staged.startswith(STAGED) else None
    if rel is None:
        return None
    for src in SOURCES:
        if os.path.exists(os.path.join(ROOT, src, rel)):
            return src + rel
    return None

def main():
    listed, comments = read_list()
    if '--retry' in sys.argv:
        keep = [p for p in listed if p in comments]  # annotated entries (repeats etc.) stay out
        listed = keep
    write_list(listed, comments)
    for round_no in range(1, 60):
        out = subprocess.run(['mvn', '-B', '-o', '-pl', 'app', 'compile'], cwd=ROOT,
                             capture_output=True, text=True).stdout
        with open(os.path.join(ROOT, 'app', 'target', 'fixpoint-%d.log' % round_no), 'w') as log:
            log.write(out)
        failed = set()
        for line in out.splitlines():
            m = ERR.match(line)
            if m:
                p = repo_path(m.group(1))
                if p:
                    failed.add(p)
        if 'BUILD SUCCESS' in out:
            print('round %d: compiles; %d files listed' % (round_no, len(listed)))
            return 0
        if not failed:
            print(out[-5000:])
            print('round %d: build failed without a source error' % round_no)
            return 1
        listed = sorted(set(listed) | failed)
        write_list(listed, comments)
        print('round %d: %d files failed, %d listed' % (round_no, len(failed), len(listed)), flush=True)
    return 1

if __name__ == '__main__':
    sys.exit(main())
