/* Draws the [[time,temp],...] array in the data-points attribute of each canvas.chart as a line. */
window.addEventListener('load', function () {
    var canvases = document.querySelectorAll('canvas.chart');
    for (var c = 0; c < canvases.length; c++) {
        var canvas = canvases[c], ctx = canvas.getContext('2d');
        var points = JSON.parse(canvas.getAttribute('data-points'));
        if (points.length === 0) {
            ctx.fillText('Žádná data', 10, 20);
            continue;
        }
        var t0 = points[0][0], t1 = points[points.length - 1][0], min = points[0][1], max = min;
        points.forEach(function (p) { min = Math.min(min, p[1]); max = Math.max(max, p[1]); });
        var left = 50, top = 10, w = canvas.width - left - 10, h = canvas.height - top - 20;
        var x = function (t) { return left + (t1 > t0 ? (t - t0) / (t1 - t0) * w : w / 2); };
        var y = function (v) { return top + (max > min ? (max - v) / (max - min) * h : h / 2); };
        ctx.strokeRect(left, top, w, h);
        ctx.fillText(max.toFixed(1) + ' °C', 2, top + 8);
        ctx.fillText(min.toFixed(1) + ' °C', 2, top + h);
        ctx.fillText(new Date(t0).toLocaleString(), left, canvas.height - 4);
        ctx.textAlign = 'right';
        ctx.fillText(new Date(t1).toLocaleString(), left + w, canvas.height - 4);
        ctx.beginPath();
        points.forEach(function (p, i) {
            if (i === 0) { ctx.moveTo(x(p[0]), y(p[1])); } else { ctx.lineTo(x(p[0]), y(p[1])); }
        });
        ctx.stroke();
    }
});
