#!/usr/bin/env python3
"""STAND-IN for BKSettings' release server (not the real one), serving on 127.0.0.1 only.

It serves a folder holding the release feed releases.json (format: see Updates.kt), a dummy app
APK and a dummy kernel zip (an "Image" and an "anykernel.sh"; neither is installable).
The app reads the feed from "<releases_url>/releases.json"; releases_url is the app preference
"releases_url" (prefs "bksettings"); the start command (README) sets it to this server.

Usage: python3 stubs/releases/serve.py [--port 8765] [--app-version 1.1.7]
                                       [--kernel-version 5.10.198-android12-9-bk2]
"""
import argparse
import functools
import http.server
import json
import os
import tempfile
import zipfile

args = argparse.ArgumentParser(description=__doc__.splitlines()[0])
args.add_argument("--port", type=int, default=8765)
args.add_argument("--app-version", default="1.1.7")
args.add_argument("--kernel-version", default="5.10.198-android12-9-bk2")
a = args.parse_args()

folder = tempfile.mkdtemp(prefix="bk-releases.")
apk = f"BKSettings-{a.app_version}.apk"
kernel = f"BKKernel-{a.kernel_version}.zip"
with zipfile.ZipFile(os.path.join(folder, apk), "w") as z:
    z.writestr("README", "dummy APK of the release server stand-in\n")
with zipfile.ZipFile(os.path.join(folder, kernel), "w") as z:
    z.writestr("Image", b"\0" * 64)
    z.writestr("anykernel.sh", "#!/sbin/sh\n# dummy kernel of the release server stand-in\n")
with open(os.path.join(folder, "releases.json"), "w") as f:
    json.dump({"app": {"version": a.app_version, "file": apk},
               "kernel": {"version": a.kernel_version, "file": kernel}}, f, indent=2)

handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=folder)
print(f"release server stand-in: http://127.0.0.1:{a.port}/releases.json (files in {folder})", flush=True)
http.server.ThreadingHTTPServer(("127.0.0.1", a.port), handler).serve_forever()
