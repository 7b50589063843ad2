// Hands scripts the plug-in.
module.exports = function (plugin) {
    return plugin;
};
