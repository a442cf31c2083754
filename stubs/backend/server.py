# Stand-in of the player's backend (CDN host list, main API, log API, media files) for local runs and tests.
"""
Start: python3 stubs/backend/server.py [--port 8088] [--log-file F] [--cert CERT.pem --key KEY.pem]
       (binds 127.0.0.1, stdlib only; with a certificate and its key it answers over TLS, as the app's
       API hosts must: the app prepends https:// to the hosts of its list)

GET  /api_android.txt       CDN host list: the JSON string "127.0.0.1:PORT/"
POST /a/v1/member/info      {id, password}                  -> data.info = member (never a valid contract)
POST /a/v1/member/update    {member_id, recentlogin|version} -> data.servertime
POST /a/v1/member/getrecentlogin {member_id}                -> data.recentlogin (stored value, as UTC ...Z)
POST /a/v1/playlist/listdetail   {member_id}                -> data.list = channels of the member
POST /a/v1/playlist/update2 {member_id, playlist_id, favorite_ch} -> data.servertime
POST /a/v1/playlist/detail  {playlist_id}                   -> data.list = musics
POST /a/v1/cm/list          {member_id, weekday, date}      -> data.list = CMs of that weekday/date, by time
POST /a/v1/filter/list      {member_id}                     -> data.list = the search filters
POST /a/v1/playlist/search  {member_id, title} or {member_id, <filter name>: value...}
                            -> data.list = channels whose title holds the title, or whose attributes
                            match every filter set (ghost/toggle "1": attribute 1; slide 0..100:
                            attribute within 25 of it)
POST /a/v1/playlist/binding {member_id, playlist_id}        adds the channel to the member's list
POST /a/v1/loglogin|logout|logchannel|logsong|logerror      recorded; answer success
GET  /logs                  recorded log calls: [{"path": "/a/v1/logsong", "body": {...}}, ...]
GET  /media/<file>          mp3 / jpg / png, with HTTP Range (206) support
POST /admin/playlist        test hook: {playlist_id, musics?: [...]} replaces the playlist's musics
                            (if given) and sets the channel's mod_ts to now -> data.mod_ts
POST /admin/reset           test hook: data as loaded from the files again (recorded logs stay)
POST /admin/cm              test hook: {cm_id, cm_info, route, duration, time, dates|weekdays} adds a CM

Answers: {"result": {"ret": "success"|"failure", "msg": "..."}, "data": {...}}.
Data comes from data/*.json; "{base}" in it becomes https://127.0.0.1:PORT/ (http:// without TLS). State
lives in memory only.
"""
import argparse
import datetime
import json
import os
import re
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
MEDIA = os.path.join(HERE, 'media')
TYPES = {'.mp3': 'audio/mpeg', '.jpg': 'image/jpeg', '.jpeg': 'image/jpeg', '.png': 'image/png'}
WEEKDAYS = ('MON', 'TUE', 'WED', 'THU', 'FRI', 'SAT', 'SUN')
LOCAL_FMT = '%Y-%m-%d %H:%M:%S'
PAST = '2020-01-01T00:00:00.000Z'
LOG_PATHS = {'/a/v1/' + p for p in ('loglogin', 'logout', 'logchannel', 'logsong', 'logerror')}


def load(name):
    with open(os.path.join(HERE, 'data', name), encoding='utf-8') as f:
        return json.load(f)


LOCK = threading.Lock()


def reset(b=None):
    global MEMBERS, CHANNELS, PLAYLISTS, CMS, FILTERS, RECENT
    MEMBERS = {m['member_id']: m for m in load('members.json')}
    CHANNELS = load('channels.json')       # each: favorite = {member_id: 0|1} (= the members it belongs to)
    PLAYLISTS = {int(k): v for k, v in load('playlists.json').items()}
    CMS = load('cms.json')
    FILTERS = load('filters.json')
    RECENT = {}                            # member_id -> "yyyy-MM-dd HH:mm:ss" (device local)
    return {}


reset()
LOGS = []
LOG_FILE = None


class Fail(Exception):
    pass


def now_str():
    return datetime.datetime.now().strftime(LOCAL_FMT)


def num(body, key):
    try:
        return int(body[key])
    except (KeyError, TypeError, ValueError):
        raise Fail('Missing or bad %s.' % key)


def member(body):
    mid = num(body, 'member_id')
    if mid not in MEMBERS:
        raise Fail('Unknown member.')
    return mid


def member_info(b):
    for m in MEMBERS.values():
        if m['id'] == b.get('id') and m['password'] == b.get('password'):
            info = {k: v for k, v in m.items() if k != 'password'}
            info.update(contract_state=0, expiration_date=PAST)   # never grant a contract
            return {'info': info}
    raise Fail('Wrong id or password.')


def member_update(b):
    mid = member(b)
    if 'recentlogin' in b:
        try:
            datetime.datetime.strptime(b['recentlogin'], LOCAL_FMT)
        except (TypeError, ValueError):
            raise Fail('Bad recentlogin.')
        RECENT[mid] = b['recentlogin']
    elif 'version' in b:
        MEMBERS[mid]['version'] = str(b['version'])
    else:
        raise Fail('Nothing to update.')
    return {'servertime': now_str()}


def get_recent_login(b):
    mid = member(b)
    if mid not in RECENT:
        raise Fail('No recent login.')
    utc = datetime.datetime.strptime(RECENT[mid], LOCAL_FMT).astimezone(datetime.timezone.utc)
    return {'recentlogin': utc.strftime('%Y-%m-%dT%H:%M:%S.000Z')}


def list_detail(b):
    key = str(member(b))
    keys = ('playlist_id', 'title', 'mood', 'cover_route', 'binding_date', 'mod_ts')
    return {'list': [dict({k: c[k] for k in keys}, favorite_ch=c['favorite'][key])
                     for c in CHANNELS if key in c['favorite']]}


def channel(pid, key=None):
    for c in CHANNELS:
        if c['playlist_id'] == pid and (key is None or key in c['favorite']):
            return c
    raise Fail('Unknown channel.')


def update2(b):
    key, pid, fav = str(member(b)), num(b, 'playlist_id'), num(b, 'favorite_ch')
    if fav not in (0, 1):
        raise Fail('Bad favorite_ch.')
    channel(pid, key)['favorite'][key] = fav
    return {'servertime': now_str()}


def playlist_detail(b):
    pid = num(b, 'playlist_id')
    if pid not in PLAYLISTS:
        raise Fail('Unknown playlist.')
    return {'list': PLAYLISTS[pid]}


def cm_list(b):
    member(b)
    weekday, date = str(b.get('weekday', '')).upper(), b.get('date')
    if weekday not in WEEKDAYS:
        raise Fail('Bad weekday.')
    try:
        datetime.datetime.strptime(date, '%Y-%m-%d')
    except (TypeError, ValueError):
        raise Fail('Bad date.')
    found = [{k: v for k, v in c.items() if k not in ('weekdays', 'dates')} for c in CMS
             if weekday in c.get('weekdays', ()) or date in c.get('dates', ())]
    return {'list': sorted(found, key=lambda c: c['time'])}


def filter_list(b):
    member(b)
    return {'list': FILTERS}


def matches(c, b):
    if 'title' in b:
        return str(b['title']).lower() in c['title'].lower()
    for f in FILTERS:
        value, attr = b.get(f['name']), c['attrs'].get(f['name'], 0)
        if value is None:
            continue
        if f['button_type'] == 'slide':
            if abs(attr - int(value)) > 25:
                return False
        elif value == '1' and attr != 1:
            return False
    return True


def search(b):
    member(b)
    keys = ('playlist_id', 'title', 'mood', 'cover_route', 'binding_date', 'mod_ts')
    return {'list': [{k: c[k] for k in keys} for c in CHANNELS if matches(c, b)]}


def binding(b):
    key, c = str(member(b)), channel(num(b, 'playlist_id'))
    if key in c['favorite']:
        raise Fail('Already registered.')
    c['favorite'][key] = 0
    return {'servertime': now_str()}


def admin_cm(b):
    CMS.append(b)
    return {}


def admin_playlist(b):
    pid = num(b, 'playlist_id')
    c = channel(pid)
    if 'musics' in b:
        if not isinstance(b['musics'], list):
            raise Fail('musics must be a list.')
        PLAYLISTS[pid] = b['musics']
    c['mod_ts'] = datetime.datetime.now().strftime('%Y-%m-%dT%H:%M:%S.000Z')  # app reads it as local time
    return {'mod_ts': c['mod_ts']}


def log_call(path, b):
    entry = {'path': path, 'body': b}
    LOGS.append(entry)
    if LOG_FILE:
        with open(LOG_FILE, 'a', encoding='utf-8') as f:
            f.write(json.dumps(entry, ensure_ascii=False) + '\n')
    return {}


API = {
    '/a/v1/member/info': member_info,
    '/a/v1/member/update': member_update,
    '/a/v1/member/getrecentlogin': get_recent_login,
    '/a/v1/playlist/listdetail': list_detail,
    '/a/v1/playlist/update2': update2,
    '/a/v1/playlist/detail': playlist_detail,
    '/a/v1/cm/list': cm_list,
    '/a/v1/filter/list': filter_list,
    '/a/v1/playlist/search': search,
    '/a/v1/playlist/binding': binding,
    '/admin/cm': admin_cm,
    '/admin/reset': reset,
    '/admin/playlist': admin_playlist,
}


class Handler(BaseHTTPRequestHandler):
    def base(self):
        return '%s://127.0.0.1:%d/' % (self.server.scheme, self.server.server_address[1])

    def send(self, code, body, ctype='application/json; charset=utf-8', extra=None):
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        for k, v in (extra or {}).items():
            self.send_header(k, v)
        self.end_headers()
        try:
            self.wfile.write(body)
        except (BrokenPipeError, ConnectionResetError):
            pass

    def send_json(self, code, obj):
        self.send(code, json.dumps(obj, ensure_ascii=False).replace('{base}', self.base()))

    def do_POST(self):
        path = self.path.split('?')[0]
        fn = API.get(path) or (path in LOG_PATHS and (lambda b: log_call(path, b)))
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        if not fn:
            return self.send_json(404, {'result': {'ret': 'failure', 'msg': 'Not found.'}, 'data': {}})
        try:
            body = json.loads(raw or b'{}')
            if not isinstance(body, dict):
                raise ValueError
        except ValueError:
            return self.send_json(400, {'result': {'ret': 'failure', 'msg': 'Bad JSON body.'}, 'data': {}})
        try:
            with LOCK:
                data = fn(body)
            result = {'ret': 'success', 'msg': ''}
        except Fail as e:
            data, result = {}, {'ret': 'failure', 'msg': str(e)}
        self.send_json(200, {'result': result, 'data': data})

    def do_GET(self):
        path = self.path.split('?')[0]
        if path == '/api_android.txt':
            return self.send(200, json.dumps(self.base().split('://')[1]), 'text/plain; charset=utf-8')
        if path == '/logs':
            with LOCK:
                return self.send_json(200, LOGS)
        name = path[len('/media/'):] if path.startswith('/media/') else ''
        full = os.path.join(MEDIA, name)
        ctype = TYPES.get(os.path.splitext(name)[1].lower())
        if not name or '/' in name or name.startswith('.') or not ctype or not os.path.isfile(full):
            return self.send(404, 'not found', 'text/plain')
        with open(full, 'rb') as f:
            data = f.read()
        size, extra = len(data), {'Accept-Ranges': 'bytes'}
        m = re.fullmatch(r'bytes=(\d*)-(\d*)', (self.headers.get('Range') or '').strip())
        if not m or not (m[1] or m[2]):
            return self.send(200, data, ctype, extra)
        if m[1]:
            start, end = int(m[1]), min(int(m[2]), size - 1) if m[2] else size - 1
        else:
            start, end = max(0, size - int(m[2])), size - 1
        if start > end:
            extra['Content-Range'] = 'bytes */%d' % size
            return self.send(416, b'', ctype, extra)
        extra['Content-Range'] = 'bytes %d-%d/%d' % (start, end, size)
        self.send(206, data[start:end + 1], ctype, extra)


def main():
    global LOG_FILE
    ap = argparse.ArgumentParser(description='Stand-in of the player backend.')
    ap.add_argument('--port', type=int, default=8088)
    ap.add_argument('--log-file', help='also append each log call as one JSON line here')
    ap.add_argument('--cert', help='PEM certificate: answer over TLS')
    ap.add_argument('--key', help='PEM private key of --cert')
    args = ap.parse_args()
    LOG_FILE = args.log_file
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.scheme = 'http'
    if args.cert:
        tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        tls.load_cert_chain(args.cert, args.key)
        # the handshake runs in each request's thread, not in the accepting one
        server.socket = tls.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
        server.scheme = 'https'
    print('listening on 127.0.0.1:%d' % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == '__main__':
    sys.exit(main())
