#!/usr/bin/env python3
"""Stand-in for the app's server, which can't be had here: answers from words.json beside it.
Run: python3 stubs/api_server.py [port=8765]"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "words.json"), encoding="utf-8") as f:
    WORDS = json.load(f)


def answer(path, query, host):
    name = query.get("word")
    if path not in ("/dict/wordDetail", "/share/shareInfo", "/topic/view") or not name:
        return 0, "bad request", None
    word = WORDS.get(name)
    if word is None:
        return 3, "unknown word", None
    if path == "/share/shareInfo":
        return (1, "", word["share"]) if "share" in word else (2, "这个单词暂时不能分享", None)
    if path == "/topic/view":
        return 1, "", {"list": [{"content": c} for c in word["comments"]]}
    skip = query.get("except", "").split(",")
    return 1, "", {"word": name, "symbol": word["symbol"], "mean": word["mean"],
                   "audio": "http://%s/audio/%s" % (host, word["audio"]), "image": word["image"],
                   "list": [o for o in word["options"] if o["name"] not in skip]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[-1] for k, v in parse_qs(url.query).items()}
        state, msg, data = answer(url.path, query, self.headers["Host"])
        body = json.dumps({"state": state, "msg": msg, "data": data}, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler).serve_forever()
