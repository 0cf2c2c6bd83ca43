// Shared by these pages: calls the app's bridge (window.bubu100) and shows each reply in <pre id="out">.
// the pictures received: uploaded addresses, and local paths as file:// addresses
var images = [];
function show(name, data) {
  var text = typeof data === 'string' ? data : JSON.stringify(data);
  var out = document.getElementById('out');
  out.textContent = name + ': ' + text + '\n' + out.textContent;
}
function call(name, arg) {
  var b = window.bubu100;
  if (!b || typeof b[name] !== 'function') { show(name, '此页面不支持'); return; }
  var r = arg === undefined ? b[name]() : b[name](typeof arg === 'string' ? arg : JSON.stringify(arg));
  if (r !== undefined && r !== null) show(name, r);
}
// previewPrint and openNativeClass strip one level of quotes and backslashes: send JSON twice encoded
function twice(o) { return JSON.stringify(JSON.stringify(o)); }
function val(id) { return document.getElementById(id).value; }
function preview() {
  if (!images.length) { show('previewImage', '请先拍照或选择图片'); return; }
  call('previewImage', {url: images[images.length - 1], list: images.map(function (url, i) {
    return {imageUrl: url, discern: i === images.length - 1};
  })});
}
['callBackScanOrder', 'callBackgetBitmapUrl', 'callBackgetCustomBitmapUrl', 'callBackselectAlbum',
 'callBackselectAlbums', 'callBackgetESignature', 'callBackLocation', 'callBackOrderbind', 'callBackOrderSign',
 'callBackLoginLocalCache', 'callBackLocalStorage', 'callBackDeviceToken', 'callbackgetDeviceImeiCode'
].forEach(function (n) {
  window[n] = function (data) {
    [].concat(data).forEach(function (d) {
      if (d && d.Rtn_Data && d.Rtn_Data.Url) images.push(d.Rtn_Data.Url);
      else if (d && /^\//.test(d.imageUrl)) images.push('file://' + d.imageUrl);
    });
    show(n, data);
  };
});
