#!/usr/bin/env python3
"""Stand-in for the WowWord backend (engine.php) and for the two AWS services that the app calls.

The real backend and AWS cannot be had here. This one small server does their work from its own
data file (data.json) and media folders, keeping votes, users, pins and registered devices in
memory as requests bring them; no device is registered at its start.

- HTTP on --port: GET/POST /engine.php, and the media files (/media/...) that the terms and the
  videos point at.
- HTTPS on --cloud-port (the port that stubs/aws-regions.xml names): S3 object GETs, path-style
  /<bucket>/<key> from the s3/ folder, and Cognito Identity's GetId and GetCredentialsForIdentity
  as a plain sign-in stand-in that hands out a made-up identity and keys.

Start: python3 stubs/backend/server.py --port 18080 --cloud-port 18443 --cert C --key K [--log F]
"""
import argparse
import json
import os
import random
import ssl
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
TEXT_FIELDS = ("meaning", "spik", "use", "origin", "example", "closure")
AUDIO_FIELDS = ("term",) + TEXT_FIELDS


class Backend:
    """What engine.php answers, worked out from data.json and the requests seen so far."""

    def __init__(self, data, base_url, cloud_url):
        self.terms = data["terms"]
        self.videos = data["videos"]
        self.base_url = base_url
        self.cloud_url = cloud_url
        self.votes = {}  # (post id, device) -> "1" like / "2" dislike
        self.users = {}  # email -> {"name", "order"}
        self.devices = set()  # devices registered by a purchase or a pin
        self.pins = {}  # email -> pin issued by "forgot"
        self.lock = threading.Lock()

    def term(self, term):
        body = {"id": term["id"], "post_id": term["id"], "term": term["term"],
                "illustration": self.cloud_url + term["illustration"]}
        for field in TEXT_FIELDS:
            body[field] = term[field]
        for field in AUDIO_FIELDS:
            body[field + "_audio"] = "%smedia/audio/%s-%s.wav" % (self.base_url, term["id"], field)
        return body

    def category(self, name):
        terms = [t for t in self.terms if t["category"].lower() == name.lower()]
        return sorted(terms, key=lambda t: t["date"], reverse=True)

    def get(self, query):
        for kind in ("intro", "help", "goodbye", "promo"):
            if kind in query:
                video = self.videos[kind]
                return {"video": self.base_url + "media/" + video["file"], "date": video["date"]}
        if "archive" in query:
            return [{"id": t["id"], "term": t["term"]} for t in self.category(query["archive"])]
        if "latest_post" in query:
            terms = self.category(query["latest_post"])
            return self.term(terms[0]) if terms else None
        if "post" in query:
            terms = [t for t in self.terms if t["id"] == query["post"]]
            return self.term(terms[0]) if terms else None
        return None

    def post(self, body):
        action = body.get("actiontype")
        with self.lock:
            if action == "get-like":
                return {"response": self.votes.get((str(body.get("id")), body.get("device")))}
            if action in ("insert-like", "update-like"):
                # Like a table keyed by post and device: insert adds a vote, update changes one.
                key = (str(body.get("id")), body.get("device"))
                if (key in self.votes) == (action == "update-like"):
                    self.votes[key] = str(body.get("type"))
                return {"response": self.votes.get(key)}
            if action == "validate":
                registered = body.get("device_id") in self.devices
                return {"status": "registered" if registered else "not registered"}
            if action == "validate-email":
                exists = body.get("email") in self.users
                return {"status": "email already exist" if exists else "email not exist"}
            if action == "registration":
                return self.register(body)
            if action == "forgot":
                return self.issue_pin(body.get("email"))
            if action == "update-device":
                return self.update_device(body)
        return {"status": "unknown action"}

    def register(self, body):
        email, device = body.get("emailaddress"), body.get("device_id")
        order = (body.get("payment") or {}).get("id")
        if not email or not device:
            return {"registration": False, "reason": "email and device are required"}
        if not order:
            return {"registration": False, "reason": "no payment found"}
        if email in self.users:
            return {"registration": False, "reason": "email already registered"}
        self.users[email] = {"name": body.get("fname"), "order": order}
        self.devices.add(device)
        return {"registration": True}

    def issue_pin(self, email):
        if email not in self.users:
            return {"status": "email not registered"}
        pin = "%06d" % random.randrange(1000000)
        self.pins[email] = pin
        print("pin for %s: %s (mail cannot be sent here)" % (email, pin), flush=True)
        return {"status": "Succesful"}

    def update_device(self, body):
        email = body.get("email")
        if email not in self.pins or self.pins[email] != body.get("pin"):
            return {"status": "invalid pin"}
        del self.pins[email]
        self.devices.add(body.get("device_id"))
        return {"status": "Succesful"}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send(self, status, body, content_type="application/json"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_file(self, path, content_type):
        if not os.path.isfile(path):
            self.send(404, {"error": "not found"})
            return
        with open(path, "rb") as f:
            self.send(200, f.read(), content_type)

    def read_body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def log_message(self, fmt, *args):
        print("%s %s" % (self.server.name, fmt % args), flush=True)


class EngineHandler(Handler):
    def do_GET(self):
        url = urlparse(self.path)
        backend = self.server.backend
        if url.path == "/engine.php":
            query = {k: v[0] for k, v in parse_qs(url.query).items()}
            self.send(200, backend.get(query))
        elif url.path.startswith("/media/audio/"):
            term_id, _, field = os.path.basename(url.path)[:-len(".wav")].partition("-")
            known = any(t["id"] == term_id for t in backend.terms) and field in AUDIO_FIELDS
            self.send_file(os.path.join(HERE, "media", "tone.wav") if known else "", "audio/wav")
        elif url.path.startswith("/media/") and "/" not in url.path[len("/media/"):]:
            self.send_file(os.path.join(HERE, "media", url.path[len("/media/"):]), "video/mp4")
        else:
            self.send(404, {"error": "not found"})

    def do_POST(self):
        try:
            body = json.loads(self.read_body() or b"{}")
        except ValueError:
            self.send(400, {"status": "bad json"})
            return
        self.send(200, self.server.backend.post(body))


class CloudHandler(Handler):
    def do_GET(self):
        parts = urlparse(self.path).path.lstrip("/").split("/")
        if len(parts) != 2 or ".." in parts:
            self.send(404, b"<Error><Code>NoSuchKey</Code></Error>", "application/xml")
            return
        path = os.path.join(HERE, "s3", parts[0], parts[1])
        if not os.path.isfile(path):
            self.send(404, b"<Error><Code>NoSuchKey</Code></Error>", "application/xml")
            return
        self.send_file(path, "video/mp4")

    def do_POST(self):
        target = self.headers.get("X-Amz-Target", "")
        request = json.loads(self.read_body() or b"{}")
        content_type = "application/x-amz-json-1.1"
        if target.endswith(".GetId"):
            self.send(200, {"IdentityId": "eu-west-2:" + str(uuid.uuid4())}, content_type)
        elif target.endswith(".GetCredentialsForIdentity"):
            self.send(200, {"IdentityId": request.get("IdentityId"), "Credentials": {
                "AccessKeyId": "ASIA" + uuid.uuid4().hex[:16].upper(),
                "SecretKey": uuid.uuid4().hex + uuid.uuid4().hex[:8],
                "SessionToken": uuid.uuid4().hex,
                "Expiration": int(time.time()) + 3600}}, content_type)
        else:
            self.send(400, {"__type": "UnknownOperationException"}, content_type)


def serve(server, name):
    server.name = name
    server.serve_forever()


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=18080)
    parser.add_argument("--cloud-port", type=int, default=18443)
    parser.add_argument("--cert", required=True, help="PEM certificate for 127.0.0.1")
    parser.add_argument("--key", required=True, help="PEM private key of that certificate")
    parser.add_argument("--log", help="file to write the log to, instead of standard output")
    args = parser.parse_args()
    if args.log:
        sys.stdout = sys.stderr = open(args.log, "w", buffering=1)
    with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
        data = json.load(f)
    backend = Backend(data, "http://127.0.0.1:%d/" % args.port,
                      "https://127.0.0.1:%d/" % args.cloud_port)
    engine = ThreadingHTTPServer(("127.0.0.1", args.port), EngineHandler)
    engine.backend = backend
    cloud = ThreadingHTTPServer(("127.0.0.1", args.cloud_port), CloudHandler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(args.cert, args.key)
    cloud.socket = context.wrap_socket(cloud.socket, server_side=True)
    threading.Thread(target=serve, args=(cloud, "cloud"), daemon=True).start()
    print("backend on http://127.0.0.1:%d/, cloud on https://127.0.0.1:%d/"
          % (args.port, args.cloud_port), flush=True)
    serve(engine, "engine")


if __name__ == "__main__":
    main()
