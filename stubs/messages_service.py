#!/usr/bin/env python3
"""Stand-in for the messages web service, which can't be had here; for runs and tests on this machine.

POST /WebServices/Messages.svc/GetMessages with {"request": {"ApiKey", "Email", "Practice"}}
answers {"d": {"Result": {"Code": 1}, "Messages": [...]}} with the items of messages.json whose
Practice is the requested one or 3 (shared by every practice). A request without ApiKey or
Practice gets Result Code 14; a body that is not JSON gets HTTP 400 {"message": ...}; any other
path gets HTTP 404 {"message": ...}.

Usage: python3 stubs/messages_service.py PORT   (0 picks a free port; the first line printed
names the one it listens on, 127.0.0.1 only)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "messages.json")
PATH = "/WebServices/Messages.svc/GetMessages"
CODE_SUCCESS = 1
CODE_MISSING_FIELDS = 14


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if self.path != PATH:
            return self.reply(404, {"message": "No service at " + self.path})
        try:
            request = json.loads(body)["request"]
            api_key, practice = request.get("ApiKey"), request.get("Practice")
        except (ValueError, KeyError, TypeError, AttributeError):
            return self.reply(400, {"message": "The body is not a JSON request"})
        if not api_key or practice is None:
            return self.reply(200, {"d": {"Result": {"Code": CODE_MISSING_FIELDS}, "Messages": []}})
        with open(DATA, encoding="utf-8") as f:
            items = [item for item in json.load(f) if item["Practice"] in (practice, 3)]
        self.reply(200, {"d": {"Result": {"Code": CODE_SUCCESS}, "Messages": items}})

    def reply(self, status, payload):
        data = json.dumps(payload).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("listening on 127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()
