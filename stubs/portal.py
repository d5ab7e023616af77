# Stand-in for the portal server: answers the app's form POSTs with JSON, keeping the users of
# DATAFILE in memory. Usage: python3 stubs/portal.py PORT DATAFILE (PORT 0 takes a free one).
import json, sys, uuid
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

users = json.load(open(sys.argv[2], encoding="utf-8"))
logins = {}  # login string -> user


def answer(name, f):
    if name == "login":
        user = users.get(f.get("username"))
        if not user or user["password"] != f.get("password"):
            return "用户名或密码错误"
        s = uuid.uuid4().hex
        logins[s] = user
        return {"LoginStr": s}
    user = logins.get(f.get("loginstr"))
    if user is None:
        return "请先登录"
    if name == "changeusername":
        if f.get("username") in users:
            return "用户名已存在"
        users[f["username"]] = users.pop([k for k in users if users[k] is user][0])
    elif name == "changepassword":
        if user["password"] != f.get("oldpassword"):
            return "原密码错误"
        user["password"] = f.get("newpassword")
    elif name == "checknew":
        last = int(f["lastid"])
        newer = [i for i in user["items"] if i > last]
        return {"Count": len(newer), "LastID": str(max(newer, default=last))}
    return {}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers["Content-Length"])).decode()
        reply = answer(self.path[1:], {k: v[0] for k, v in parse_qs(body).items()})
        if isinstance(reply, str):  # a failure's ReturnCode
            reply = {"Status": {"Status": False, "ReturnCode": reply}}
        else:
            reply["Status"] = {"Status": True, "ReturnCode": ""}
        data = json.dumps(reply).encode()
        self.send_response(200)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


server = HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
print(server.server_port, flush=True)
server.serve_forever()
