#!/usr/bin/env python3
"""Stand-in for the vendor's web servers (download site, registration server, connectivity probe).

Run on this machine and point Java at it as an HTTP proxy:
    python3 stubs/vendor/server.py 8097 &
    java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8097 -jar target/proiectt.jar
Every http:// request of the program then reaches this server:
  /download/<file>  the files of stubs/vendor/download/ (the update list appUpdates.txt and the files it names)
  /admin/reg.php    the registration server: always refuses
  anything else     answers 200 (the connectivity probe)
"""
import http.server, os, sys, urllib.parse

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "download")


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        path = urllib.parse.urlsplit(self.path).path
        if path.startswith("/download/"):
            name = os.path.join(ROOT, os.path.basename(path))
            if not os.path.isfile(name):
                return self.send_error(404)
            with open(name, "rb") as f:
                body = f.read()
        elif path == "/admin/reg.php":
            body = b"REGISTRATION REFUSED"
        else:
            body = b"OK"
        self.send_response(200)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    do_POST = do_GET


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8097
    http.server.ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
