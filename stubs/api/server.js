// Stands in for the app's REST server (MyAsyncHttpClient.BASE_URL, contract in shared/API.md), Qiniu's upload
// host and file host, and the billing service behind the pay call. No dependencies; data from seed.json, in memory.
// Usage: node server.js <port>
'use strict';
const http = require('http'), crypto = require('crypto'), fs = require('fs'), zlib = require('zlib');
const db = JSON.parse(fs.readFileSync(__dirname + '/seed.json', 'utf8'));
const files = new Map(), SECRET = crypto.randomBytes(16), PAGE = 10;

class Err extends Error {
    constructor(status, msg) { super(msg); this.status = status; }
}
const need = (b, ...ks) => ks.forEach(k => { if (!b[k]) throw new Err(400, '缺少' + k); });
const find = (list, id, what) => list.find(x => x.id === +id) || (() => { throw new Err(404, what + '不存在'); })();
const nextId = list => list.reduce((m, x) => Math.max(m, x.id), 0) + 1;
const pick = (o, ks) => Object.fromEntries(ks.filter(k => o[k] !== undefined).map(k => [k, o[k]]));
const now = (d = new Date()) => new Date(d - d.getTimezoneOffset() * 60000).toISOString().slice(0, 19).replace('T', ' ');

// a solid-colour PNG whose colour is its name: img/e57373.png
function png(hex) {
    const chunk = (t, d) => {
        const b = Buffer.alloc(8 + d.length + 4), td = Buffer.concat([Buffer.from(t), d]);
        b.writeUInt32BE(d.length); td.copy(b, 4); b.writeUInt32BE(zlib.crc32(td), 8 + d.length);
        return b;
    };
    const ihdr = Buffer.from([0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0]);
    const row = Buffer.concat([Buffer.from([0]), Buffer.from(hex.repeat(32), 'hex')]);
    return Buffer.concat([Buffer.from('89504e470d0a1a0a', 'hex'), chunk('IHDR', ihdr),
        chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(32).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}

// SIGN: base64 RNCryptor v3 of "<path>,<token>,<time>,<user id>", password = the token's first 16 chars
function decrypt(b64, password) {
    const d = Buffer.from(b64, 'base64'), end = d.length - 32;
    if (d.length < 82 || d[0] !== 3 || d[1] !== 1) return null;
    const key = salt => crypto.pbkdf2Sync(password, salt, 10000, 32, 'sha1');
    const mac = crypto.createHmac('sha256', key(d.subarray(10, 18))).update(d.subarray(0, end)).digest();
    if (!crypto.timingSafeEqual(mac, d.subarray(end))) return null;
    const c = crypto.createDecipheriv('aes-256-cbc', key(d.subarray(2, 10)), d.subarray(18, 34));
    return Buffer.concat([c.update(d.subarray(34, end)), c.final()]).toString('utf8');
}
function signer(req, path) {
    const id = +req.headers.userid, u = db.users.find(x => x.id === id);
    let s = null;
    try { s = u && req.headers.sign && decrypt(req.headers.sign, u.token.slice(0, 16)); } catch (e) { s = null; }
    const [p, token, , uid] = (s || '').split(',');
    if (!u || p !== path || token !== u.token || +uid !== id) throw new Err(401, '登录已失效，请重新登录');
    return u;
}

// form and query pairs, with bracket keys such as detail[user_info][name] made into nested objects
function nest(pairs, o = {}) {
    for (const [k, v] of pairs) {
        const ks = k.match(/[^[\]]+/g) || [k];
        let t = o;
        ks.slice(0, -1).forEach(p => t = t[p] = t[p] && typeof t[p] === 'object' ? t[p] : {});
        t[ks[ks.length - 1]] = v;
    }
    return o;
}
function multipart(buf, type) {
    const o = {}, sep = Buffer.from('--' + /boundary="?([^";]+)/.exec(type)[1]);
    for (let i = buf.indexOf(sep); i >= 0;) {
        const j = buf.indexOf(sep, i + sep.length);
        if (j < 0) break;
        const part = buf.subarray(i + sep.length + 2, j - 2), h = part.indexOf('\r\n\r\n');
        const head = part.subarray(0, h).toString(), name = /name="([^"]*)"/.exec(head);
        const fn = /filename="([^"]*)"/.exec(head), body = part.subarray(h + 4);
        if (name) o[name[1]] = fn ? { filename: fn[1], data: body } : body.toString();
        i = j;
    }
    return o;
}

// replies: image URLs are made absolute with this server's own host
let base = '';
const url = p => p && !/^https?:/.test(p) ? base + p : p;
const userOut = u => ({ ...pick(u, ['id', 'username', 'email', 'phone', 'nickname', 'sex', 'token']), avatar: url(u.avatar) });
const typeOut = id => {
    const t = db.serviceTypes.find(x => x.id === id);
    return t && { id: t.id, name: t.name, parent: t.parent ? typeOut(t.parent) : null };
};
const serviceOut = s => ({ ...pick(s, ['id', 'name', 'price', 'content']), images: s.images.map(url), type: typeOut(s.type) });
const commentOut = c => {
    const u = db.users.find(x => x.id === c.user_id);
    return { ...pick(c, ['id', 'content', 'create_at']), user: { id: u.id, nickname: u.nickname, avatar: url(u.avatar) } };
};
const distance = (s, lat, lng) => {
    const r = Math.PI / 180, a = Math.sin((s.latitude - lat) * r / 2) ** 2
        + Math.cos(lat * r) * Math.cos(s.latitude * r) * Math.sin((s.longitude - lng) * r / 2) ** 2;
    return 12742000 * Math.asin(Math.sqrt(a));
};
const commentsOf = s => db.comments.filter(c => c.store_id === s.id);
function storeOut(s, user, q, detail) {
    const cs = commentsOf(s), d = q && +q.latitude ? distance(s, +q.latitude, +q.longitude) : -1;
    const o = {
        ...pick(s, ['id', 'name', 'location', 'phone', 'cage', 'about', 'rate', 'favorites_count', 'latitude', 'longitude']),
        avatar: url(s.avatar), images: s.images.map(url), comments_count: cs.length,
        distince: d < 0 ? '' : d < 1000 ? Math.round(d) + 'm' : (d / 1000).toFixed(1) + 'km',
        is_favorite: !!user && user.favorites.includes(s.id)
    };
    if (detail) {
        o.services = db.services.filter(x => x.store_id === s.id).map(serviceOut);
        o.comments = cs.map(commentOut);
    }
    return o;
}
// a menu id filters by itself or, for a parent, by its children too
const menuMatch = (menu, id, v) => !+id || v === +id || (menu.find(m => m.id === +id) || { childs: [] }).childs.some(c => c.id === v);
// sort ids: 1 distance, 2 rating, 3 and 31 comments, 32 favourites; others by id
const sortKeys = q => ({ 1: s => +q.latitude ? distance(s, +q.latitude, +q.longitude) : s.id, 2: s => -s.rate,
    3: s => -commentsOf(s).length, 31: s => -commentsOf(s).length, 32: s => -s.favorites_count }[+q.order] || (s => s.id));

function mine(u, id) {
    if (u.id !== +id) throw new Err(403, '无权访问');
    return u;
}
const of = (list, u) => list.filter(x => x.user_id === u.id);
function upsert(list, u, b, fields, id) {
    const x = id ? of(list, u).find(y => y.id === +id) : { id: nextId(list), user_id: u.id };
    if (!x) throw new Err(404, '记录不存在');
    Object.assign(x, pick(b, fields));
    if (!id) list.push(x);
    return x;
}
const CONTACT = ['name', 'phone', 'address'], PET = ['name', 'avatar', 'type', 'sex', 'age'];
const contactOut = x => pick(x, ['id', ...CONTACT]), petOut = x => ({ ...pick(x, ['id', ...PET]), avatar: url(x.avatar) });

function upload(b) {
    const [, sig, policy] = String(b.token).split(':');
    if (!b.file || !b.file.data || sig !== crypto.createHmac('sha1', SECRET).update(policy || '').digest('base64url')) {
        throw new Err(401, 'invalid upload token');
    }
    const hash = crypto.createHash('sha1').update(b.file.data).digest('base64url');
    const key = hash + (/\.\w+$/.exec(b.file.filename) || [''])[0];
    files.set(key, b.file.data);
    return [200, { key, hash }];
}

// [method, path pattern, auth (0 none, 1 required, 2 used when sent), handler(params, user, match) -> [status, body]]
const routes = [
    ['POST', /^login$/, 0, b => {
        need(b, 'account', 'password');
        const u = db.users.find(x => [x.username, x.phone, x.email].includes(b.account) && x.password === b.password);
        if (!u) throw new Err(400, '账号或密码错误');
        return [200, userOut(u)];
    }],
    ['POST', /^register$/, 0, b => {
        need(b, 'username', 'phone', 'password');
        if (db.users.some(x => x.username === b.username)) throw new Err(409, '用户名已被注册');
        if (db.users.some(x => x.phone === b.phone)) throw new Err(409, '手机号已被注册');
        const u = { id: nextId(db.users), sex: '1', ...pick(b, ['username', 'phone', 'password', 'email', 'nickname']),
            avatar: 'img/90a4ae.png', token: crypto.randomBytes(16).toString('hex'), favorites: [] };
        db.users.push(u);
        return [200, userOut(u)];
    }],
    ['PUT', /^forgetpassword$/, 0, b => {
        need(b, 'email');
        if (!db.users.some(x => x.email === b.email)) throw new Err(404, '该邮箱未注册');
        return [200, { msg: { msg: '重置密码的邮件已发送到 ' + b.email } }];
    }],
    ['PUT', /^users\/update$/, 1, (b, u) => [200, userOut(Object.assign(u, pick(b, ['nickname', 'email', 'sex', 'avatar'])))]],
    ['GET', /^qiniu-token2$/, 0, () => {
        const policy = Buffer.from(JSON.stringify({ scope: 'velnevan', deadline: Math.floor(Date.now() / 1000) + 3600 })).toString('base64url');
        return [200, { token: 'stub:' + crypto.createHmac('sha1', SECRET).update(policy).digest('base64url') + ':' + policy }];
    }],
    ['POST', /^$/, 0, upload],
    ['GET', /^banners$/, 0, () => {
        const out = l => ({ list: l.map(x => ({ image: url(x.image), link: url(x.link) })) });
        return [200, { topBanners: out(db.banners.top), bottomBanners: out(db.banners.bottom) }];
    }],
    ['POST', /^feedback$/, 0, b => {
        need(b, 'email', 'content');
        db.feedback.push({ ...pick(b, ['email', 'content']), create_at: now() });
        return [200, {}];
    }],
    ['GET', /^menu$/, 0, () => [200, db.menu]],
    ['GET', /^stores$/, 0, (b, u) => {
        const s = (b.search || '').toLowerCase(), key = sortKeys(b);
        const l = db.stores.filter(x => menuMatch(db.menu.types, b.type, x.type) && menuMatch(db.menu.regions, b.location, x.region)
            && x.name.toLowerCase().includes(s)).sort((p, q) => key(p) - key(q) || p.id - q.id);
        const page = Math.max(1, +b.page || 1), totalPage = Math.ceil(l.length / PAGE);
        return [200, { canLoadMore: page < totalPage, page, totalPage, totalRow: l.length,
            list: l.slice((page - 1) * PAGE, page * PAGE).map(x => storeOut(x, u, b)) }];
    }],
    ['GET', /^stores\/(\d+)$/, 2, (b, u, m) => [200, storeOut(find(db.stores, m[1], '商家'), u, null, true)]],
    ['POST', /^stores\/(\d+)\/favorite$/, 1, (b, u, m) => {
        const s = find(db.stores, m[1], '商家'), i = u.favorites.indexOf(s.id);
        s.favorites_count += i < 0 ? 1 : -1;
        if (i < 0) u.favorites.push(s.id);
        else u.favorites.splice(i, 1);
        return i < 0 ? [201, { store_id: s.id, is_favorite: true }] : [204];
    }],
    ['GET', /^stores\/(\d+)\/services$/, 0, (b, u, m) => [200, { list: db.services.filter(x => x.store_id === find(db.stores, m[1], '商家').id).map(serviceOut) }]],
    ['GET', /^stores\/(\d+)\/comments$/, 0, (b, u, m) => [200, { data: { list: db.comments.filter(x => x.store_id === find(db.stores, m[1], '商家').id).map(commentOut) } }]],
    ['GET', /^services\/(\d+)$/, 0, (b, u, m) => [200, serviceOut(find(db.services, m[1], '服务'))]],
    ['GET', /^users\/(\d+)\/contacts$/, 2, (b, u, m) => [200, { list: of(db.contacts, u ? mine(u, m[1]) : find(db.users, m[1], '用户')).map(contactOut) }]],
    ['POST', /^users\/(\d+)\/contacts$/, 1, (b, u, m) => (need(b, ...CONTACT), [200, contactOut(upsert(db.contacts, mine(u, m[1]), b, CONTACT))])],
    ['PUT', /^users\/(\d+)\/contacts\/(\d+)$/, 1, (b, u, m) => [200, contactOut(upsert(db.contacts, mine(u, m[1]), b, CONTACT, m[2]))]],
    ['DELETE', /^users\/(\d+)\/contacts\/(\d+)$/, 1, (b, u, m) => {
        const x = upsert(db.contacts, mine(u, m[1]), {}, CONTACT, m[2]);
        db.contacts = db.contacts.filter(y => y.id !== x.id);
        return [200, {}];
    }],
    ['GET', /^users\/(\d+)\/pets$/, 1, (b, u, m) => [200, { list: of(db.pets, mine(u, m[1])).map(petOut) }]],
    ['POST', /^users\/(\d+)\/pets$/, 1, (b, u, m) => (need(b, 'name'), [200, petOut(upsert(db.pets, mine(u, m[1]), b, PET))])],
    ['PUT', /^users\/(\d+)\/pets\/(\d+)$/, 1, (b, u, m) => [200, petOut(upsert(db.pets, mine(u, m[1]), b, PET, m[2]))]],
    ['GET', /^users\/(\d+)\/favorites$/, 1, (b, u, m) => [200, { list: mine(u, m[1]).favorites.map(id => storeOut(find(db.stores, id, '商家'), u)) }]],
    ['POST', /^orders$/, 1, (b, u) => {
        need(b, 'store_id', 'detail');
        const d = b.detail, num = (o, ks, f) => ks.forEach(k => o[k] !== undefined && (o[k] = f(o[k])));
        const si = Object.values(d.service_info || {}).map(x => (num(x, ['price', 'fee'], parseFloat), num(x, ['count'], Number), x));
        const id = nextId(db.orders), t = now();
        const o = { id, store_id: find(db.stores, b.store_id, '商家').id, user_id: u.id, status: 1, type: +b.type || 0,
            price: parseFloat(b.price) || 0, trade_no: t.replace(/\D/g, '') + String(id).padStart(4, '0'), create_at: t,
            detail: { user_info: d.user_info, store_info: d.store_info, service_info: si } };
        db.orders.push(o);
        return [200, o];
    }],
    ['GET', /^users\/(\d+)\/orders$/, 1, (b, u, m) => [200, { list: of(db.orders, mine(u, m[1]))
        .filter(o => b.status === undefined || b.status === '' || o.status === +b.status).reverse() }]],
    ['POST', /^orders\/(\d+)\/pay$/, 1, (b, u, m) => {
        if (find(db.orders, m[1], '订单').user_id !== u.id) throw new Err(403, '无权访问');
        throw new Err(402, '支付未完成：支付服务不可用');
    }]
];

http.createServer((req, res) => {
    const chunks = [];
    req.on('data', c => chunks.push(c)).on('end', () => {
        const u = new URL(req.url, 'http://x'), path = u.pathname.slice(1), type = req.headers['content-type'] || '', buf = Buffer.concat(chunks);
        let status = 200, body;
        base = 'http://' + req.headers.host + '/';
        try {
            if (req.method === 'GET' && /^(img|files)\//.test(path)) {
                const name = decodeURIComponent(path.slice(path.indexOf('/') + 1)), m = /^([0-9a-f]{6})\.png$/.exec(name);
                const data = path.startsWith('img') ? m && png(m[1]) : files.get(name);
                if (!data) throw new Err(404, 'no such file');
                res.writeHead(200, { 'Content-Type': /\.png$/.test(name) ? 'image/png' : 'image/jpeg' });
                console.log(req.method, u.pathname, 200);
                return res.end(data);
            }
            const b = nest(u.searchParams);
            if (type.startsWith('multipart/')) Object.assign(b, multipart(buf, type));
            else nest(new URLSearchParams(buf.toString()), b);
            const r = routes.find(x => x[0] === req.method && x[1].test(path));
            if (!r) throw new Err(404, '接口不存在');
            const user = r[2] === 1 || (r[2] === 2 && req.headers.sign) ? signer(req, path) : null;
            [status, body] = r[3](b, user, path.match(r[1]));
        } catch (e) {
            if (!(e instanceof Err)) console.error(e);
            status = e.status || 500;
            body = { msg: { msg: e.message } };
        }
        res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'X-Reqid': crypto.randomBytes(8).toString('hex') });
        res.end(status === 204 ? undefined : JSON.stringify(body));
        console.log(req.method, u.pathname, status);
    });
}).listen(+process.argv[2] || 8080, '127.0.0.1', function () {
    console.log('listening ' + this.address().port);
});
