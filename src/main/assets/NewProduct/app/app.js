// Shared by these pages: calls the app's bridge (window.bubu100) and shows each reply in <pre id="out">.
var lastImage = '';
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
  if (!lastImage) { show('previewImage', '请先拍照或选择图片'); return; }
  call('previewImage', {url: lastImage, list: []});
}
['callBackScanOrder', 'callBackgetBitmapUrl', 'callBackgetCustomBitmapUrl', 'callBackselectAlbum',
 'callBackselectAlbums', 'callBackgetESignature', 'callBackLocation', 'callBackOrderbind', 'callBackOrderSign',
 'callBackLoginLocalCache', 'callBackLocalStorage', 'callBackDeviceToken', 'callbackgetDeviceImeiCode'
].forEach(function (n) {
  window[n] = function (data) {
    if (data && data.imageUrl) lastImage = data.imageUrl;
    show(n, data);
  };
});
