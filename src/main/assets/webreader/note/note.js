/* Bridge of the note pages. A call goes to the app as JSON through iydbridge.getjscall; the app
   answers with ifs.bridge.ready() and then ifs.bridge.callreturn(handlerId, base64 JSON). */
var ifs = ifs || {};
ifs.bridge = {
  seq: 0,
  handlers: {},
  ready: function () {},
  accepted: function () {},
  send: function (apiName, params, callback) {
    var id = 'note' + (++ifs.bridge.seq);
    if (callback) {
      ifs.bridge.handlers[id] = callback;
    }
    if (window.iydbridge) {
      window.iydbridge.getjscall(JSON.stringify({apiName: apiName, handlerId: id, params: params || {}}));
    }
  },
  callreturn: function (id, data) {
    var callback = ifs.bridge.handlers[id];
    if (callback) {
      delete ifs.bridge.handlers[id];
      callback(data);
    }
  }
};

var note = {
  /* native_call with appFunc; callback gets the decoded answer. */
  call: function (appFunc, callback) {
    ifs.bridge.send('native_call', {appFunc: appFunc}, callback ? function (data) {
      callback(note.decode(data));
    } : null);
  },
  viewTo: function (params) {
    ifs.bridge.send('view_to', params);
  },
  decode: function (base64) {
    try {
      return JSON.parse(decodeURIComponent(escape(atob(base64))));
    } catch (e) {
      return {};
    }
  },
  esc: function (s) {
    return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;')
        .replace(/>/g, '&gt;').replace(/"/g, '&quot;');
  },
  el: function (id) {
    return document.getElementById(id);
  }
};
